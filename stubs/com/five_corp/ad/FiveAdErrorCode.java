// Stand-in for the Five SDK's error codes.
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_AD(1), NOT_INITIALIZED(2), INVALID_STATE(3);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
