// Stand-in for the Five SDK's common ad interface.
package com.five_corp.ad;

public interface FiveAdInterface {
    String getSlotId();
}
