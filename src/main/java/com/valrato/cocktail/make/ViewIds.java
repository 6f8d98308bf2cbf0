/*
 * Maps the field names that screen, adapter and row code uses onto layout ids in R, so each name
 * resolves to one R.id value. Changing a right-hand side moves every name that shares it. The
 * class only holds constants and cannot be made.
 */
package com.valrato.cocktail.make;

/**
 * The view ids the screens look up, by the names their code uses. Several names stand for one id
 * where screens share a layout (fragment_cocktail serves four fragments and the search screen).
 */
public final class ViewIds {
    // Main screen and drawer
    public static final int drawerLayout = R.id.drawerLayout;
    /**
     * mToolbar resolves to R.id.toolbar, while the field named toolbar further down resolves to
     * R.id.mToolbar. The names run crosswise to their ids, so choose by the id the inflated layout
     * uses.
     */
    public static final int mToolbar = R.id.toolbar;
    /**
     * toolbarTitle and tvTitle both resolve to R.id.textView, so the main and the detail toolbar
     * look up their titles under one id.
     */
    public static final int toolbarTitle = R.id.textView;
    public static final int menuLayout = R.id.menuLayout;
    public static final int btnFavourite = R.id.btn_favourite;
    /**
     * tvBookmark is R.id.btn_favourite again, so the bookmark control and the favourite button are
     * one view.
     */
    public static final int tvBookmark = R.id.btn_favourite;

    // Detail and search toolbars
    public static final int toolbar = R.id.mToolbar;
    public static final int tvTitle = R.id.textView;
    public static final int webView = R.id.webView;
    public static final int adsContainer = R.id.adsContainer;
    public static final int edtInputSearch = R.id.edtInputSearch;
    /**
     * The clear icon and the close label of the search bar.
     */
    public static final int imvClearText = R.id.imvClearText;
    public static final int tvClose = R.id.tvClose;

    // Lists, loaders and the error panel
    public static final int mRecyclerView = R.id.mRecyclerView;
    /**
     * mRecyclerView, recyclerView and RECYCLER_VIEW are one id, so every list layout must give its
     * list R.id.mRecyclerView.
     */
    public static final int recyclerView = R.id.mRecyclerView;
    public static final int RECYCLER_VIEW = R.id.mRecyclerView;
    /**
     * The three swipe-refresh names likewise share R.id.mSwipeRefreshLayout.
     */
    public static final int mSwipeRefreshLayout = R.id.mSwipeRefreshLayout;
    public static final int swipeRefresh = R.id.mSwipeRefreshLayout;
    public static final int SWIPE_REFRESH_LAYOUT = R.id.mSwipeRefreshLayout;
    /**
     * layoutLoading, the progress bar and the LoadingDialog view are three separate ids under
     * their own aliases.
     */
    public static final int layoutLoading = R.id.layoutLoading;
    public static final int LAYOUT_LOADING = R.id.layoutLoading;
    public static final int mProgressBar = R.id.mProgressBar;
    public static final int progressBar = R.id.mProgressBar;
    public static final int PROGRESS_BAR = R.id.mProgressBar;
    public static final int loadingDialog = R.id.loadingDialog;
    public static final int LOADING_DIALOG = R.id.loadingDialog;
    /**
     * Four names for the one loading image.
     */
    public static final int imgLoading = R.id.imgLoading;
    public static final int imvLoading = R.id.imgLoading;
    public static final int loadingImage = R.id.imgLoading;
    public static final int IMAGE_LOADING = R.id.imgLoading;
    /**
     * The empty, no-data, error and status names all point at layoutEmpty. One panel shows both an
     * empty list and a failed load; the tests look for a failed load under R.id.layoutEmpty.
     */
    public static final int layoutEmpty = R.id.layoutEmpty;
    public static final int emptyLayout = R.id.layoutEmpty;
    public static final int layoutNoData = R.id.layoutEmpty;
    public static final int layoutError = R.id.layoutEmpty;
    public static final int layoutStatus = R.id.layoutEmpty;
    public static final int LAYOUT_EMPTY = R.id.layoutEmpty;
    /**
     * Six names for the panel's one text view, which carries the empty text and the error text
     * alike.
     */
    public static final int tvErrorMessage = R.id.tvErrorMessage;
    public static final int tvError = R.id.tvErrorMessage;
    public static final int tvEmptyMessage = R.id.tvErrorMessage;
    public static final int messageView = R.id.tvErrorMessage;
    public static final int txtMessage = R.id.tvErrorMessage;
    public static final int TEXT_EMPTY = R.id.tvErrorMessage;
    /**
     * The panel's one button under four names.
     */
    public static final int btnRetry = R.id.btnRetry;
    public static final int retryButton = R.id.btnRetry;
    public static final int buttonAction = R.id.btnRetry;
    public static final int BTN_RETRY = R.id.btnRetry;
    /**
     * The only name for R.id.btnShowAll.
     */
    public static final int BTN_SHOW_ALL = R.id.btnShowAll;

    // Find by ingredients
    public static final int edtSearch = R.id.edtSearch;
    /**
     * Views of the find-by-ingredients screen: the search field and button, the bar that opens the
     * selected list with its count, and the selected-ingredient panel with its own list id.
     */
    public static final int btnFind = R.id.btnFind;
    public static final int rlShowList = R.id.rlShowList;
    public static final int btnShowList = R.id.btnShowList;
    public static final int tvItemCount = R.id.tvItemCount;
    public static final int layoutSelectIngreDient = R.id.layoutSelectIngreDient;
    public static final int imvHide = R.id.imvHide;
    public static final int btnDeleteAll = R.id.btnDeleteAll;
    public static final int tvNoItem = R.id.tvNoItem;
    /**
     * A list id of its own, apart from mRecyclerView.
     */
    public static final int mRecyclerViewSelected = R.id.mRecyclerViewSelected;

    // Rows
    public static final int tvName = R.id.tvName;
    /**
     * tvName, tv_name and ingredientName are one id, so cocktail rows (bound through tv_name) and
     * ingredient rows share their name view.
     */
    public static final int tv_name = R.id.tvName;
    public static final int ingredientName = R.id.tvName;
    public static final int imvCocktail = R.id.imvCocktail;
    public static final int imv_delete = R.id.imv_delete;
    public static final int imvCheck = R.id.imvCheck;
    public static final int imvRemove = R.id.imvRemove;
    public static final int tvHeader = R.id.tvHeader;
    public static final int imvExpand = R.id.imvExpand;
    public static final int viewDivider = R.id.viewDivider;

    /**
     * Private, so no ViewIds object can be made.
     */
    private ViewIds() {
    }
}
