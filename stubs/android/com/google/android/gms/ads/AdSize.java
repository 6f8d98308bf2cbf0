// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdSize), written from the
// app's calls only. Holds a width and height in dp; only the BANNER size (320x50) is provided.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    /**
     * There is no getWidth or getHeight here, unlike the real AdSize.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
