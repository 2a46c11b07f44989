// Stand-in for the ad-mediation layer's Maticoo init manager under its obfuscated name: the one MaticooSdkManager instance.
package com.jh.adapters;

import com.synovan.adapters.MaticooSdkManager;

public class o1 extends MaticooSdkManager {

    public static MaticooSdkManager getInstance() {
        return MaticooSdkManager.getInstance();
    }
}
