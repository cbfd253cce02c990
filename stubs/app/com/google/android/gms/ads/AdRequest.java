/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no public Maven
 * registry serves: only the members that ActivityMain calls. No network, no real ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
