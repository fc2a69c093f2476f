/*
 * Stand-in for the ad SDK's ad request: an empty request, since no ad is loaded.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * This builder takes no options, unlike the SDK's.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
