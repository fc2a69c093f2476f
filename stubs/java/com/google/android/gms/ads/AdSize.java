/*
 * Stand-in for the ad SDK's banner size: the standard banner's height only.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * The SDK's BANNER is 320 by 50 dp; here the width is dropped.
     */
    public static final AdSize BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
