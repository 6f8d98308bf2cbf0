// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats.NativeAd), written
// from the app's calls only. Only the nested Image type (a drawable asset) is provided.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /**
     * The real Image also offers getUri and getScale.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
