// Stand-in for the ad-mediation layer's Maticoo native init manager: the Maticoo init manager with its own init state, plus the native elements it asks for.
package com.synovan.adapters;

import java.util.Arrays;
import java.util.List;

public class MaticooNativeSdkManager extends MaticooSdkManager {
    private static MaticooNativeSdkManager instance;

    protected MaticooNativeSdkManager() {
        TAG = "MaticooNativeSdkManager ";
    }

    public static synchronized MaticooNativeSdkManager getInstance() {
        if (instance == null) {
            instance = new MaticooNativeSdkManager();
        }
        return instance;
    }

    // elements a native banner must have
    public List<String> getElementList() {
        return Arrays.asList("title", "body", "cta", "media");
    }
}
