// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdView), written from the
// app's calls only. An empty FrameLayout that never reaches a network and never shows an ad:
// loadAd reports no fill (onAdFailedToLoad(3)) on the main looper to the listener set at that time.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Nothing checks that the size and unit ID were set, while the real AdView throws
     * IllegalStateException without them.
     */
    public void loadAd(AdRequest request) {
        AdListener.postNoFill(adListener);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
