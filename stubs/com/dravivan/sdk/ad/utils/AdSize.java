// Stand-in for the Dravivan ads SDK (com.dravivan.sdk.ad.utils): an ad size in dp.
package com.dravivan.sdk.ad.utils;

public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
