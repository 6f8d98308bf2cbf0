// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdListener), written from the
// app's calls only. Every callback is empty; subclasses override what they need. The stand-in
// SDK only ever calls onAdFailedToLoad (no fill); nothing calls the other callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
