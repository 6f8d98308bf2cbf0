// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest), written from the
// app's calls only. An AdRequest carries nothing; it is just a token handed to loadAd/loadAds.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
