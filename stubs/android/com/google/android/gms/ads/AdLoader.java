// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdLoader), written from the
// app's calls only. Never reaches a network and never delivers a native ad: loadAds marks the
// loader as loading, then on the main looper marks it done and reports no fill
// (onAdFailedToLoad(3)) to the AdListener, if one was given.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
    private final AdListener adListener;
    private volatile boolean loading;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * maxNumberOfAds is ignored in this stub, while the real loader asks for up to that many ads.
     */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        loading = true;
        AdListener.postNoFill(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static final class Builder {
        private AdListener adListener;

        /**
         * Both arguments are ignored in this stub, while the real builder aims its requests at
         * that ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        // No native ad is ever delivered, so the listener is never called
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
