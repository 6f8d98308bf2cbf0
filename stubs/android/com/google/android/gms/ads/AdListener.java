// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdListener), written from the
// app's calls only. Every callback is empty; subclasses override what they need. The stand-in
// SDK only ever calls onAdFailedToLoad (no fill); nothing calls the other callbacks.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdListener {
    /** Error code for "no fill". */
    static final int ERROR_CODE_NO_FILL = 3;

    // What every load of the stand-in ends in: no fill, reported on the main looper
    static void postNoFill(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
