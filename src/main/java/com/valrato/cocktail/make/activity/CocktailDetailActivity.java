/*
 * Shows one cocktail's detail page. It reads the cocktail id from the launching Intent and renders
 * a record either from the local bookmark store or from a remote fetch. Fetched records arrive
 * through the onLoadStart, onLoadSuccess and onLoadError callbacks and are parsed into a Detail.
 * bindDetail fills placeholder tokens in an HTML template asset and loads the result into a
 * WebView. The favourite menu item adds or removes the current Detail from bookmarks, sometimes
 * after an interstitial ad. A footer banner is shown or hidden by click counts and timestamps kept
 * through ImageUrlBuilder and an ads-enabled flag on MyAppication.
 */
package com.valrato.cocktail.make.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valrato.cocktail.make.BaseActivity;
import com.valrato.cocktail.make.MyAppication;
import com.valrato.cocktail.make.R;
import com.valrato.cocktail.make.ViewIds;
import com.valrato.cocktail.make.custom.ConfirmDialog;
import com.valrato.cocktail.make.custom.LoadingDialog;
import com.valrato.cocktail.make.database.BookmarkRepository;
import com.valrato.cocktail.make.model.Detail;
import com.valrato.cocktail.make.model.Ingredient;
import com.valrato.cocktail.make.model.QuickList;
import com.valrato.cocktail.make.util.AppUtils;
import com.valrato.cocktail.make.util.Constants;
import com.valrato.cocktail.make.repository.CocktailRepository;
import com.valrato.cocktail.make.util.ImageUrlBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

import org.json.JSONObject;

public final class CocktailDetailActivity extends BaseActivity {
    /**
     * Banner created lazily by initAd; stays null until ads are first enabled, so every lifecycle
     * callback null-checks it.
     */
    private AdView adView;
    private String cocktailId;
    /**
     * Assigned in onCreateOptionsMenu, which runs after loadFromIntent, so it is null during the
     * first icon update and the icon is set again there.
     */
    private MenuItem favoriteMenuItem;
    /**
     * Toolbar title of the current Detail; used to restore the toolbar text after a bookmark is
     * added or removed.
     */
    private String title = "";
    private String html = "";
    /**
     * Record currently shown; toggleBookmark only adds a bookmark when this is non-null, so before
     * a fetch succeeds the add does nothing.
     */
    private Detail detail;
    /**
     * These five hold the last values parsed in onLoadSuccess before they are copied into a new
     * Detail.
     */
    private String detailId;
    private String name;
    private String image;
    private String content;
    private String quickList;

    /**
     * Maps view id to View for findCachedView; created on first use.
     */
    private HashMap viewCache;

    /**
     * Builds a BANNER AdView with the unit id from MyAppication.footerID (null if no application
     * instance) and adds it to the ads container.
     */
    private final void initAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        MyAppication app = MyAppication.instanceHolder.getInstance();
        adView.setAdUnitId(app != null ? app.footerID() : null);
        adView.setAdSize(AdSize.BANNER);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ImageUrlBuilder instance = ImageUrlBuilder.INSTANCE;
                // Each click raises the stored click counter by one and records the click time,
                // then updateAdFrequency decides whether the banner stays.
                int adCount = instance.getAdCount(CocktailDetailActivity.this, instance.getAdCounterKey());
                instance.putInt(CocktailDetailActivity.this, instance.getAdCounterKey(), adCount + 1);
                instance.saveAdTime(CocktailDetailActivity.this, instance.getAdTimeKey(), Calendar.getInstance().getTimeInMillis());
                CocktailDetailActivity.this.updateAdFrequency();
            }
        });
        ((RelativeLayout) findCachedView(ViewIds.adsContainer)).addView(adView);
    }

    /**
     * Shows the banner container only when the device is online and MyAppication reports ads
     * enabled; every other path falls through to hiding it.
     */
    private final void updateAds() {
        if (AppUtils.INSTANCE.isOnline(this)) {
            MyAppication.AppInstanceHolder holder = MyAppication.instanceHolder;
            MyAppication myApp = holder.getInstance();
            Boolean adsEnabled;
            if (myApp != null) {
                adsEnabled = myApp.isAdsEnabled();
            } else {
                adsEnabled = null;
            }

            // A missing application instance leaves the flag null, and throw null raises a
            // NullPointerException here.
            if (adsEnabled == null) {
                throw null;
            }
            if (adsEnabled) {
                MyAppication myApp2 = holder.getInstance();
                if (myApp2 != null) {
                    Context applicationContext = getApplicationContext();
                    myApp2.loadAds(applicationContext);
                }
                RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ViewIds.adsContainer);
                relativeLayout.setVisibility(View.VISIBLE);
                // The banner is created only once; later calls just make the container visible
                // again.
                if (adView == null) {
                    initAd();
                    return;
                }
                return;
            }
        }

        RelativeLayout relativeLayout2 = (RelativeLayout) findCachedView(ViewIds.adsContainer);
        relativeLayout2.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreate after the layout is set, so the cached views below exist.
     */
    private final void loadFromIntent() {
        Intent intent = getIntent();
        Bundle extras;
        // Any value under the reset key, whatever its type, resets the stored launch count to 0.
        Object resetFlag = (intent == null || (extras = intent.getExtras()) == null) ? null : extras.get(Constants.INSTANCE.getResetFlagKey());
        if (resetFlag != null) {
            ImageUrlBuilder instance = ImageUrlBuilder.INSTANCE;
            instance.putInt(this, instance.getLaunchCountKey(), 0);
        }
        Intent intent2 = getIntent();
        Bundle extras2;
        // A missing id makes the bookmark lookup below throw a NullPointerException.
        cocktailId = (intent2 == null || (extras2 = intent2.getExtras()) == null) ? null : extras2.getString(Constants.INSTANCE.getCocktailIdKey());
        MyAppication.AppInstanceHolder holder = MyAppication.instanceHolder;
        MyAppication myApp = holder.getInstance();
        Boolean isBookmark;
        if (myApp != null) {
            BookmarkRepository bookmarkRepository = myApp.getBookmarkRepository();
            if (bookmarkRepository != null) {
                String cocktailId2 = cocktailId;
                if (cocktailId2 == null) {
                    throw null;
                }
                isBookmark = bookmarkRepository.isBookmarked(cocktailId2);
            } else {
                isBookmark = null;
            }
        } else {
            isBookmark = null;
        }
        if (isBookmark == null) {
            throw null;
        }
        // Bookmarked cocktails are bound straight from the local store with no network call;
        // others are fetched and arrive later in onLoadSuccess.
        if (isBookmark) {
            MyAppication myApp2 = holder.getInstance();
            BookmarkRepository bookmarkRepository2;
            detail = (myApp2 == null || (bookmarkRepository2 = myApp2.getBookmarkRepository()) == null) ? null : bookmarkRepository2.getDetail(cocktailId);
            bindDetail(detail);
            MenuItem menuItem = favoriteMenuItem;
            if (menuItem != null) {
                menuItem.setIcon(R.drawable.ic_close);
            }
        } else {
            MenuItem menuItem2 = favoriteMenuItem;
            if (menuItem2 != null) {
                menuItem2.setIcon(R.drawable.ic_favorites);
            }
            CocktailRepository loader = CocktailRepository.getInstance(this);
            String cocktailId3 = cocktailId;
            if (cocktailId3 == null) {
                throw null;
            }

            // The fetched detail is handed to loadData, which leads to the onLoadStart,
            // onLoadSuccess and onLoadError callbacks of this class.
            loadData(loader.fetchCocktailDetail(cocktailId3, Constants.INSTANCE.getSourceKey()), true);
        }
        ((WebView) findCachedView(ViewIds.webView)).setWebChromeClient(new WebChromeClient());
        ((WebView) findCachedView(ViewIds.webView)).getSettings().setJavaScriptEnabled(true);
        // Clicks on the toolbar and on the action button are routed to onClick below.
        findCachedView(ViewIds.toolbar).setOnClickListener(this);
        ((Button) findCachedView(ViewIds.buttonAction)).setOnClickListener(this);
        // Called only after the listeners above are attached.
        onViewsInitialized();
    }

    /**
     * Bookmark state is read fresh from the repository rather than from the menu icon, so the icon
     * cannot drift from the stored state.
     */
    private final void toggleBookmark() {
        Boolean isFavourite;
        MyAppication.AppInstanceHolder holder = MyAppication.instanceHolder;
        MyAppication myApp2 = holder.getInstance();
        if (myApp2 != null) {
            BookmarkRepository bookmarkRepository = myApp2.getBookmarkRepository();
            if (bookmarkRepository != null) {
                String cocktailId2 = cocktailId;
                if (cocktailId2 == null) {
                    throw null;
                }
                isFavourite = bookmarkRepository.isBookmarked(cocktailId2);
            } else {
                isFavourite = null;
            }
        } else {
            isFavourite = null;
        }

        if (isFavourite == null) {
            throw null;
        }
        // Removal asks for confirmation first; adding happens immediately.
        if (isFavourite.booleanValue()) {
            ConfirmDialog.ConfirmDialogFactory factory = ConfirmDialog.ConfirmDialogFactory;
            String string = getString(R.string.message_delete_cocktail);
            String string2 = getString(R.string.title_ok);
            String string3 = getString(R.string.title_cancel);
            final ConfirmDialog dialog = factory.create("", string, string2, string3);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    BookmarkRepository bookmarkRepository;
                    String cocktailId = getCocktailId();
                    if (cocktailId != null) {
                        MyAppication myApp3 = MyAppication.instanceHolder.getInstance();
                        if (myApp3 != null && (bookmarkRepository = myApp3.getBookmarkRepository()) != null) {
                            bookmarkRepository.removeBookmark(cocktailId);
                        }
                    }
                    // The dialog callback reaches activity state through the public getters.
                    MenuItem menuItem = getFavoriteMenuItem();
                    if (menuItem != null) {
                        menuItem.setIcon(R.drawable.ic_favorites);
                    }
                    View toolbarView = findCachedView(ViewIds.toolbar);
                    if (toolbarView != null) {
                        TextView textView = (TextView) toolbarView.findViewById(ViewIds.tvTitle);
                        if (textView != null) {
                            // Re-sets the toolbar to the stored title; the title itself does not
                            // change on removal.
                            textView.setText(getCocktailTitle());
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show(getSupportFragmentManager(), "dialog");
        } else if (detail != null) {
            MyAppication myApp = holder.getInstance();
            BookmarkRepository bookmarkRepository2;
            if (!(detail == null || myApp == null || (bookmarkRepository2 = myApp.getBookmarkRepository()) == null)) {
                bookmarkRepository2.addBookmark(detail);
            }
            MenuItem menuItem = favoriteMenuItem;
            if (menuItem != null) {
                menuItem.setIcon(R.drawable.ic_close);
            }
            View toolbarView2 = findCachedView(ViewIds.toolbar);
            if (toolbarView2 != null) {
                TextView textView2 = (TextView) toolbarView2.findViewById(ViewIds.tvTitle);
                if (textView2 != null) {
                    textView2.setText(title);
                }
            }
            String string4 = getString(R.string.message_add_bookmark_success);
            showMessage(string4);
        }
    }

    /**
     * Fills the template by plain string replacement of the tokens cocktail_name, cocktail_image,
     * cocktail_content and cocktail_quicklist, then shows the page and refreshes ads. A null
     * detail sets the title to null.
     */
    private final void bindDetail(Detail detail) {
        AppUtils.INSTANCE.logMessage("detal: " + detail);
        title = detail != null ? detail.getName() : null;
        View toolbarView = findCachedView(ViewIds.toolbar);
        if (toolbarView != null) {
            TextView textView = (TextView) toolbarView.findViewById(ViewIds.tvTitle);
            if (textView != null) {
                textView.setText(title);
            }
        }


        AssetManager assets = getAssets();
        // Appending "" turns a null read into the text "null", so html is never null after this
        // line and the null checks that follow always take the replace branch.
        html = (assets != null ? readAssetFile(assets, "json", "DetailSocial.html") : null) + "";
        // The name is HTML-escaped so characters such as < or & display as text.
        html = html != null ? html.replace("cocktail_name", escapeHtml((detail != null ? detail.getName() : null) + "")) : null;
        String detailImage = detail != null ? detail.getImage() : null;
        String replaced;
        if (detailImage == null || detailImage.length() == 0) {
            replaced = html;
            if (replaced != null) {
                replaced = replaced.replace("cocktail_image", "");
                html = replaced;
            }

        } else {
            if (Boolean.TRUE.equals(detail != null ? detail.getImage().startsWith("http") : null)) {
                replaced = html;
                if (replaced != null) {
                    replaced = replaced.replace("cocktail_image", escapeHtml((detail != null ? detail.getImage() : null) + ""));
                    html = replaced;
                }

            } else {
                if (Boolean.TRUE.equals(detail != null ? detail.getImage().contains("www.") : null)) {
                    replaced = html;
                    if (replaced != null) {
                        replaced = replaced.replace("cocktail_image", escapeHtml("https:" + (detail != null ? detail.getImage() : null)));
                        html = replaced;
                    }

                } else {
                    replaced = html;
                    if (replaced != null) {
                        // Relative image paths are resolved against the stored base URL
                        ImageUrlBuilder imageUrlBuilder = ImageUrlBuilder.INSTANCE;
                        String imageUrl = imageUrlBuilder.buildImageBaseUrl(this, imageUrlBuilder.getImageBaseKey()) + (detail != null ? detail.getImage() : null);
                        replaced = replaced.replace("cocktail_image", escapeHtml(imageUrl));
                        html = replaced;
                    }
                }
            }
        }

        // Content is inserted without escaping, so any markup it holds renders as HTML.
        html = html != null ? html.replace("cocktail_content", (detail != null ? detail.getContent() : null) + "") : null;
        Type listType = new QuickListTypeToken().getType();
        ArrayList arrayList;
        // Gson parses the quick_list JSON string into an ArrayList of QuickList using the type
        // token.
        arrayList = (ArrayList) new Gson().fromJson(detail != null ? detail.getQuickList() : null, listType);
        Iterator it = arrayList.iterator();
        String quickListHtml = "";
        while (it.hasNext()) {
            QuickList quickList = (QuickList) it.next();

            String quickListImage = quickList.getImage();
            // An item with a null image throws a NullPointerException through throw null below.
            Boolean hasAddition = quickListImage != null ? quickListImage.contains("addition") : null;
            if (hasAddition == null) {
                throw null;
            }
            // Items whose image path contains "addition" get an img hidden with display:none; the
            // rest show their image. Both forms use the first ingredient's escaped name as link
            // text.
            if (hasAddition) {
                StringBuilder sb = new StringBuilder();
                sb.append("<p><img src=\"");
                sb.append("file:///android_asset");
                String image = quickList.getImage();
                sb.append(image != null ? escapeHtml(image.replace("assets", "")) : null);
                sb.append("\"  style=\"display: none;\" alt=\"\"/> <a class=\"link\" href=\"#\" id=\"\">");
                List<Ingredient> list = quickList.getList();
                Ingredient ingredient;
                sb.append((list == null || (ingredient = list.get(0)) == null) ? null : escapeHtml(ingredient.getName()));
                sb.append("</a>  </p>");
                quickListHtml = quickListHtml + sb.toString();
            } else {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("<p><img src=\"");
                sb2.append("file:///android_asset");
                String image2 = quickList.getImage();
                sb2.append(image2 != null ? escapeHtml(image2.replace("assets", "")) : null);
                sb2.append("\"  alt=\"\"/> <a class=\"link\" href=\"#\" id=\"\">");
                List<Ingredient> list2 = quickList.getList();
                Ingredient ingredient2;
                sb2.append((list2 == null || (ingredient2 = list2.get(0)) == null) ? null : escapeHtml(ingredient2.getName()));
                sb2.append("</a>  </p>");
                quickListHtml = quickListHtml + sb2.toString();
            }
        }

        html = html != null ? html.replace("cocktail_quicklist", quickListHtml + "") : null;

        // A successful bind hides any error shown by an earlier failed load.
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ViewIds.layoutError);
        relativeLayout.setVisibility(View.GONE);
        ((WebView) findCachedView(ViewIds.webView)).loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        // Ads are refreshed only after content is shown, so the banner appears with the page.
        updateAds();
    }

    /**
     * Shows the error panel over the content with the divider colour as background; the panel
     * stays until bindDetail or the retry button hides it.
     */
    public final void showError(final String message) {
        AppUtils.INSTANCE.logMessage("showErrorMessage : " + message);
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ViewIds.layoutError);
        relativeLayout.setVisibility(View.VISIBLE);
        // The two-argument getColor with a theme exists only from API 23, so older devices use the
        // deprecated one-argument form.
        int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(R.color.color_divider, getTheme()) : getResources().getColor(R.color.color_divider);

        ((RelativeLayout) findCachedView(ViewIds.layoutError)).setBackgroundColor(color);
        TextView textView = (TextView) findCachedView(ViewIds.tvErrorMessage);
        textView.setText(message);
    }

    @Override
    public void onLoadError(final String url, final String error, final int code) {
        super.onLoadError(url, error, code);
        // Hides the spinner shown by onLoadStart before showing the loader's error text.
        LoadingDialog loadingDialog = (LoadingDialog) findCachedView(ViewIds.loadingDialog);
        loadingDialog.setVisibility(View.GONE);
        showError(error);

    }

    @Override
    public void onLoadSuccess(final String url, final String data) {
        super.onLoadSuccess(url, data);
        LoadingDialog loadingDialog = (LoadingDialog) findCachedView(ViewIds.loadingDialog);
        loadingDialog.setVisibility(View.GONE);
        try {
            // Every key is read with getString, so a missing key throws JSONException. That, or
            // any exception from bindDetail, ends in the generic load-error message.
            JSONObject json = new JSONObject(data);

            detailId = json.getString("id");
            name = json.getString("name");
            image = json.getString("image");
            content = json.getString("content");
            quickList = json.getString("quick_list");

            detail = new Detail();
            detail.setId(this.detailId);
            detail.setName(this.name);
            detail.setImage(this.image);
            detail.setContent(this.content);
            detail.setQuickList(this.quickList);

            bindDetail(detail);
        } catch (Exception e) {
            String string = getString(R.string.title_load_data_error);
            showError(string);
        }
    }

    @Override
    public void onLoadStart(String url) {
        super.onLoadStart(url);
        LoadingDialog loadingDialog = (LoadingDialog) findCachedView(ViewIds.loadingDialog);
        loadingDialog.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Sets the favourite-changed result code on every back press, whether or not a bookmark
        // changed.
        setResult(Constants.INSTANCE.getResultCodeFavoriteChanged());
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // btnRetry hides the error panel and repeats the same fetch as loadFromIntent; a mToolbar
        // click only raises the launch counter.
        if (id != R.id.btnRetry) {
            if (id == R.id.mToolbar) {
                incrementAdCounter();
            }
        } else {
            RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ViewIds.layoutError);
            relativeLayout.setVisibility(View.GONE);
            CocktailRepository loader = CocktailRepository.getInstance(this);
            String cocktailId2 = cocktailId;
            if (cocktailId2 == null) {
                throw null;
            }

            loadData(loader.fetchCocktailDetail(cocktailId2, Constants.INSTANCE.getSourceKey()), true);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cocktail_detail);
        // The toolbar is looked up through the cache, which also stores it for the later title
        // updates.
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }
        ActionBar supportActionBar3 = getSupportActionBar();
        if (supportActionBar3 != null) {
            // The built-in title is hidden because the title is written to the tvTitle view inside
            // the toolbar.
            supportActionBar3.setDisplayShowTitleEnabled(false);
        }
        loadFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The item with id action_search acts as the bookmark toggle; its icon is ic_close when
        // bookmarked and ic_favorites otherwise.
        favoriteMenuItem = menu.findItem(R.id.action_search);

        Boolean isBookmarked;

        MyAppication.AppInstanceHolder holder = MyAppication.instanceHolder;
        MyAppication myApp2 = holder.getInstance();
        if (myApp2 != null) {
            BookmarkRepository bookmarkRepository = myApp2.getBookmarkRepository();
            if (bookmarkRepository != null) {
                String cocktailId2 = cocktailId;
                // As in loadFromIntent, a null cocktail id or a missing application instance ends
                // in a NullPointerException.
                if (cocktailId2 == null) {
                    throw null;
                }
                isBookmarked = bookmarkRepository.isBookmarked(cocktailId2);
            } else {
                isBookmarked = null;
            }
        } else {
            isBookmarked = null;
        }

        if (isBookmarked == null) {
            throw null;
        }
        if (isBookmarked.booleanValue()) {
            MenuItem menuItem = favoriteMenuItem;
            if (menuItem != null) {
                menuItem.setIcon(R.drawable.ic_close);
            }
        } else {
            MenuItem menuItem2 = favoriteMenuItem;
            if (menuItem2 != null) {
                menuItem2.setIcon(R.drawable.ic_favorites);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before the activity goes away; it may still be null if ads were
        // never enabled.
        AdView banner = this.adView;
        if (banner != null) {
            banner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // When an interstitial may be shown, the launch count is first set to 4. The toggle then
        // runs only after the ad closes, so a failed ad leaves the bookmark unchanged.
        if (menuItem.getItemId() == R.id.action_search) {
            Boolean canShowAd;

            MyAppication.AppInstanceHolder holder = MyAppication.instanceHolder;
            MyAppication myApp = holder.getInstance();
            if (myApp != null) {
                canShowAd = myApp.canShowAd();
            } else {
                canShowAd = null;
            }

            if (canShowAd == null) {
                throw null;
            }
            if (canShowAd.booleanValue()) {
                ImageUrlBuilder instance = ImageUrlBuilder.INSTANCE;
                instance.putInt(this, instance.getLaunchCountKey(), 4);
                MyAppication myApp2 = holder.getInstance();
                if (myApp2 != null) {
                    myApp2.showInterstitial(new MyAppication.InterstitialCallback() {
                        @Override
                        public void onAdClosed() {
                            toggleBookmark();
                        }

                        @Override
                        public void onAdFailed() {
                        }
                    });
                }
            } else {
                toggleBookmark();
            }
        }
        // Always defers to the superclass, even for the handled item.
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onPause() {
        AdView banner = this.adView;
        if (banner != null) {
            banner.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdView banner = this.adView;
        if (banner != null) {
            banner.resume();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Looks each view up once and reuses it afterwards. An id that findViewById cannot find is
     * stored as null, and the lookup is tried again on the next call because get returns null.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    // Resets the banner counter after the interval, or hides the banner once the counter reaches three.
    public final void updateAdFrequency() {
        ImageUrlBuilder instance = ImageUrlBuilder.INSTANCE;
        int adCount = instance.getAdCount(this, instance.getAdCounterKey());
        // Since onAdClicked saves the click time just before calling this, the elapsed time there
        // is near zero, so the reset branch is taken only when this runs after a longer pause.
        long lastAdTime = instance.getLastAdTime(this, instance.getAdTimeKey());
        Calendar instance2 = Calendar.getInstance();
        MyAppication myApp;
        // Once more than the configured interval has passed since the last click, the counter
        // returns to 0 and ads are enabled again.
        if (instance2.getTimeInMillis() - lastAdTime > Constants.INSTANCE.getAdIntervalMillis()) {
            instance.putInt(this, instance.getAdCounterKey(), 0);
            myApp = MyAppication.instanceHolder.getInstance();
            if (myApp == null) {
                return;
            }
        } else {
            // For example, the third click within the interval stores 3, this check then destroys
            // the banner, hides its container and turns ads off in MyAppication.
            if (adCount >= 3) {
                AdView banner = this.adView;
                if (banner != null) {
                    banner.destroy();
                }
                RelativeLayout relativeLayout = (RelativeLayout) findCachedView(ViewIds.adsContainer);
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
                MyAppication myApp2 = MyAppication.instanceHolder.getInstance();
                if (myApp2 != null) {
                    myApp2.setAdsEnabled(false);
                    return;
                }
                return;
            }
            myApp = MyAppication.instanceHolder.getInstance();
            if (myApp == null) {
                return;
            }
        }
        myApp.setAdsEnabled(true);
    }

    /**
     * Adds 2 to the launch count only while it is below 3: 0 becomes 2, 2 becomes 4, and 4 stays
     * 4.
     */
    public final void incrementAdCounter() {
        ImageUrlBuilder instance = ImageUrlBuilder.INSTANCE;
        int adCount = instance.getAdCount(this, instance.getLaunchCountKey());
        if (adCount < 3) {
            instance.putInt(this, instance.getLaunchCountKey(), adCount + 2);
        }
    }

    public final String readAssetFile(AssetManager assets, String folder, String fileName) {
        try {
            // Reads the whole asset "folder/fileName" into memory and decodes it with the platform
            // default charset.
            InputStream inputStream = assets.open(folder + "/" + fileName);
            Throwable cause = null;
            try {
                byte[] bytes = ByteStreamsKt.readBytes(inputStream);
                Charset defaultCharset = Charset.defaultCharset();

                return new String(bytes, defaultCharset);
            } catch (Throwable e) {
                cause = e;
                throw e;
            } finally {
                // closeFinally closes the stream; if reading failed, a failure while closing is
                // added as suppressed to the original error.
                CloseableKt.closeFinally(inputStream, cause);
            }
        } catch (Throwable thrown) {
            // Any failure, including a missing asset, is rethrown unchanged without a throws
            // clause, so bindDetail's callers see it as an unchecked exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Read by the confirm-dialog callback in toggleBookmark.
     */
    public final String getCocktailId() {
        return cocktailId;
    }

    public final MenuItem getFavoriteMenuItem() {
        return favoriteMenuItem;
    }

    public final String getCocktailTitle() {
        return title;
    }

    /**
     * Null passes through, and StringBuilder.append then writes "null" into the markup.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    // Rethrows checked exceptions such as IOException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
