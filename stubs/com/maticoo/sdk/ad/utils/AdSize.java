// Stand-in for the Maticoo SDK's ad size (dp).
package com.maticoo.sdk.ad.utils;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
