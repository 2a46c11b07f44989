// Stand-in for the ad-mediation layer's SDK init manager base under its obfuscated name: SdkInitManager, its callback PS_2.
package com.jh.adapters;

import com.synovan.adapters.SdkInitManager;

public abstract class YdxQ_2 extends SdkInitManager {

    public interface PS_2 extends SdkInitManager.SdkInitCallback {
    }
}
