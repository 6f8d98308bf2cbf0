// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.InterstitialAd), written from
// the app's calls only. Never reaches a network and never loads an ad: loadAd reports no fill
// (onAdFailedToLoad(3)) on the main looper, isLoaded() is always false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads even with no ad unit ID, while the real InterstitialAd throws IllegalStateException in
     * that case.
     */
    public void loadAd(AdRequest request) {
        AdListener.postNoFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing is ever loaded, so there is nothing to show.
    }
}
