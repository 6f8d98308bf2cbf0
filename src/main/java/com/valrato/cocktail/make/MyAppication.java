/*
 * Holds state for the whole process, reached through the static instance that onCreate sets. That
 * state is the bookmark store, the ad settings read once from assets/ads.json, a native-ad list
 * that other code fills, and one InterstitialAd reused by every screen. The banner switch starts
 * from the settings' bannerEnabled and can be turned off at runtime. loadAds must run before
 * showInterstitial can find a ready ad, and each close asks for the next one.
 */
package com.valrato.cocktail.make;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import com.valrato.cocktail.make.database.BookmarkRepository;
import com.valrato.cocktail.make.model.AdsModel;
import com.valrato.cocktail.make.util.AppUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The application: holds the bookmarks, the loaded native ads, the interstitial and the ad
 * settings of assets/ads.json.
 */
public class MyAppication extends Application {
    /**
     * Null until onCreate runs; both getInstance routes read this one field.
     */
    public static MyAppication instance;
    /**
     * Gives the same static instance through an object kept in a constant.
     */
    public static final AppInstanceHolder instanceHolder = new AppInstanceHolder();

    private BookmarkRepository bookmarkRepository;
    /**
     * CocktailAdapter shows the n-th entry in the n-th ad slot of a list, so the order of this
     * list decides which ad appears where.
     */
    private final ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private AdsModel adsModel;
    private boolean adsEnabled;
    private InterstitialAd interstitialAd;

    public interface InterstitialCallback {
        void onAdClosed();

        void onAdFailed();
    }

    public static final class AppInstanceHolder {
        public MyAppication getInstance() {
            return instance;
        }
    }

    public static MyAppication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        bookmarkRepository = new BookmarkRepository(this);
        adsModel = readAdsModel();
        adsEnabled = adsModel.getBannerEnabled();
    }

    /**
     * A missing or unreadable file (IOException) or a JSON null gives a default AdsModel with
     * every ad off and no ids, so adsModel is not null after onCreate.
     */
    private AdsModel readAdsModel() {
        try (Reader reader = new InputStreamReader(getAssets().open("ads.json"), StandardCharsets.UTF_8)) {
            AdsModel model = new Gson().fromJson(reader, AdsModel.class);
            if (model != null) {
                return model;
            }
        } catch (IOException e) {
            AppUtils.INSTANCE.logMessage("ads settings: " + e);
        }
        return new AdsModel();
    }

    public BookmarkRepository getBookmarkRepository() {
        return bookmarkRepository;
    }

    public AdsModel adsModel() {
        return adsModel;
    }

    public String footerID() {
        return adsModel.getFooterID();
    }

    public String nativeID() {
        return adsModel.getNativeID();
    }

    // Whether the detail page shows its banner; switched off once the banner is clicked too often
    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public boolean isNativeAdEnabled() {
        return adsModel.getNativeEnabled();
    }

    public ArrayList<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    public boolean isRestartEnabled() {
        return adsModel.getRestartEnabled();
    }

    public int restartDelayMinutes() {
        return adsModel.getRestartDelayMinutes();
    }

    // Asks for an interstitial unless one is ready
    public void loadAds(Context context) {
        // The one InterstitialAd is made on the first call with that call's context. Later calls
        // reuse it, and its unit id is set only then.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adsModel.getInterstitialID());
        }
        // Only an ad that is already loaded stops a new request.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean canShowAd() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    // Shows a ready interstitial and goes on when it closes; with none ready, goes on at once
    public void showInterstitial(final InterstitialCallback callback) {
        // With no ready ad, onAdClosed runs at once on the caller's thread, so the caller's next
        // step still follows.
        if (!canShowAd()) {
            callback.onAdClosed();
            return;
        }
        // The listener is replaced on each show, so only the latest callback hears the close. The
        // close also asks for the next ad with the application as context.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAds(MyAppication.this);
                callback.onAdClosed();
            }
        });
        interstitialAd.show();
    }
}
