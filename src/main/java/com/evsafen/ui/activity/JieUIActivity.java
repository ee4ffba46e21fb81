/*
 * Builds a reusable screen frame around a collapsing app bar: a toolbar, a side drawer, a header
 * pager and a body pager of content pages, a floating button, a loading overlay, banner ads in the
 * header or body, and interstitial ads. createView inflates the layout and sets up the toolbar,
 * which then calls initView to find and prepare the drawer, pagers, loading, footer and banner
 * containers, so the toolbar exists before the header height is derived from it. Subclasses add
 * pages, menu items and ads through the protected methods, and react through empty hooks such as
 * clickToolbarMenu and setBannerAdViewHolder. Many view changes are posted to the view queue, so
 * they take effect after the call returns and after pending layout work.
 */
package com.evsafen.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.evsafen.ui.R;
import com.evsafen.ui.adapter.JieUIContentAdapter;
import com.evsafen.ui.content.JieUIContent;
import com.evsafen.ui.content.JieUIMapContent;
import com.evsafen.ui.content.JieUIWebContent;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieDelayCall;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieRandomTools;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

/**
 * Also acts as the drawer's item listener; setUpNavigation registers this activity on the
 * navigation view.
 */
public class JieUIActivity extends JieActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Values of appBarStatus, set by the offset listener in setUpToolbar: expanded at offset zero,
     * collapsed at the full scroll range, idle in between.
     */
    public static int APPBAR_STATUS_EXPANDED = 0, APPBAR_STATUS_COLLAPSED = 1, APPBAR_STATUS_IDLE = 2;
    /**
     * Menu group id that marks items made by addToolbarMenu(String, int); onOptionsItemSelected
     * passes only items of this group to clickToolbarMenu.
     */
    private static final int TOOL_BAR_MENU_GROUP = 7432;
    public CoordinatorLayout coordinatorLayout = null;
    public AppBarLayout appBarLayout = null;
    /**
     * Starts as expanded and changes only when the app bar reports an offset change.
     */
    public int appBarStatus = APPBAR_STATUS_EXPANDED;
    protected Toolbar toolbar = null;
    protected DrawerLayout drawer = null;
    public ViewPager2 headerContentViewPager = null;
    protected JieUIContentAdapter headerContentAdapter = null;
    public ViewPager2 bodyContentViewPager = null;
    protected JieUIContentAdapter bodyContentAdapter = null;
    protected FloatingActionButton floatingActionButton = null;
    /**
     * Held from onCreateOptionsMenu and null until then, so the toolbar menu methods need the
     * options menu to have been created.
     */
    protected Menu menu = null;
    /**
     * Found in initView; showLoading and closeLoading skip their work while it is null.
     */
    private RelativeLayout loadingLayout = null;
    public LinearLayout headerLayout = null, footerLayout = null;
    protected RelativeLayout headerBannerAdLayout = null;
    public RelativeLayout bodyBannerAdLayout = null;
    /**
     * Replaced by a new loader on every loadInterstitialAd call made while ads are enabled; it
     * stays null if ads were never enabled at load time.
     */
    private JieAdTools interstitialAdLoader = null;

    //<editor-fold defaultstate="collapsed" desc="建立與初始化">
    @Override
    protected void createView(JiePassObject passObject) {
        super.createView(passObject);
        // The content view must be set before any findViewById, since every view lookup here and
        // in initView resolves against this layout.
        setContentView(R.layout.jie_ui_layout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // setUpToolbar ends by calling initView, so the toolbar is assigned before
        // setUpHeaderContentViewPager reads its height.
        setUpToolbar(passObject);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            // An IllegalStateException from the platform is printed and swallowed, so the
            // orientation request simply has no effect and the caller continues.
            super.setRequestedOrientation(requestedOrientation);
        } catch (IllegalStateException e) {
            JiePrint.print("發生旋轉螢幕錯誤 ");
        }
    }

    /**
     * The header pager sizes itself from the toolbar, which is assigned before this runs; the
     * remaining steps only cache view references or post their setup.
     */
    protected void initView(JiePassObject passObject) {
        setUpNavigation();
        setUpHeaderContentViewPager();
        setUpBodyContentViewPager();
        setUpLoadingLayout();
        setUpFooterLayout();
        setUpHeaderBannerAd();
        setUpBodyBannerAd();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ToolBar">
    private void setUpToolbar(JiePassObject passObject) {
        appBarLayout = findViewById(R.id.appBarLayout);
        // The offset is 0 when fully expanded and negative while collapsing; with a total scroll
        // range of 300, an offset of -150 gives IDLE and -300 gives COLLAPSED.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    appBarStatus = APPBAR_STATUS_EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    appBarStatus = APPBAR_STATUS_COLLAPSED;
                } else {
                    appBarStatus = APPBAR_STATUS_IDLE;
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Clicks on this up button arrive as android.R.id.home in onOptionsItemSelected, which
            // routes them to onBackPressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setToolbarColor(JieColor.primary);
        initView(passObject);
    }

    /**
     * 可以修改狀態列顏色
     */
    public void setToolbarColor(int color) {
        // The colour shows only when the window is not translucent and draws its own system bar
        // backgrounds, so both flags are set before setStatusBarColor; only the status bar changes
        // here, not the toolbar.
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(color);
    }

    public int getToolbarHeight() {
        // Returns the height declared in the toolbar's layout params, not the measured height; a
        // wrap or match setting would come back as its negative constant.
        return toolbar.getLayoutParams().height;
    }

    protected int getToolbarBottomMargin() {
        // The cast holds because the toolbar sits in a CollapsingToolbarLayout; enableHeaderLayout
        // and the header banner methods change this margin to make room below the toolbar.
        return ((CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin;
    }

    protected void updateToolbarMarginBottom(int marginBottom) {
        // Sets left, top and right margins to zero and the bottom to the given pixels;
        // setLayoutParams is needed for the change to trigger a new layout.
        CollapsingToolbarLayout.LayoutParams params = ((CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams());
        params.setMargins(0, 0, 0, marginBottom);
        toolbar.setLayoutParams(params);
    }

    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setSubtitle(String subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    public String getSubtitle() {
        // Returns an empty string when there is no action bar or no subtitle, so callers never
        // receive null.
        return (getSupportActionBar() != null && getSupportActionBar().getSubtitle() != null) ? getSupportActionBar().getSubtitle().toString() : "";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="側邊列表">
    private void setUpNavigation() {
        drawer = findViewById(R.id.drawer_layout);
        // Posted so the navigation view and its header are wired after the drawer's pending
        // layout; until the post runs, drawer items have no listener.
        drawer.post(new Runnable() {
            @Override
            public void run() {
                NavigationView navigationView = findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(JieUIActivity.this);
                TextView appNameText = navigationView.findViewById(R.id.versionTextView);
                // Shows the app name, then " v", then the version name.
                appNameText.setText(new StringBuilder().append(EvsaFenTools.getAppName()).append(" v").append(EvsaFenTools.getAppVersionName()));
                // Header view 0 is the navigation view's first header; its logo button opens the
                // report page and then closes the drawer.
                Button logoButton = navigationView.getHeaderView(0).findViewById(R.id.logoButton);
                logoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EvsaFenTools.openReport();
                        JieUIActivity.this.closeNavigation();
                    }
                });
            }
        });
    }

    protected void enableNavigationButton() {
        // Links the drawer to the toolbar's navigation icon; syncState makes the icon match the
        // drawer's current state. It needs drawer and toolbar, so it must run after initView.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(JieUIActivity.this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle  item clicks here.
        int id = item.getItemId();
        // Each recognised item starts its action; an unknown id does nothing, yet the drawer is
        // still closed and true is returned, so the item counts as handled.
        if (id == R.id.nav_report) {
            EvsaFenTools.openReport();
        } else if (id == R.id.nav_star) {
            EvsaFenTools.openGooglePlay(EvsaFenTools.getPackageName());
        } else if (id == R.id.nav_like) {
            EvsaFenTools.openFanPage();
        } else if (id == R.id.nav_share) {
            // Passes the reportURL string and a message built from the share string, the app name
            // in quotes and the to_friends string.
            EvsaFenTools.shareText(JieResource.getString(R.string.reportURL), JieResource.getString(R.string.share) + " \"" + EvsaFenTools.getAppName() + "\" " + JieResource.getString(R.string.to_friends));
        } else if (id == R.id.nav_app) {
            EvsaFenTools.openMoreApp();
        } else if (id == R.id.nav_reference) {
            openActivity(JieUIReferenceActivity.class);
        }
        closeNavigation();
        return true;
    }

    public void openNavigation() {
        drawer.openDrawer(GravityCompat.START);
    }

    public void closeNavigation() {
        drawer.closeDrawer(GravityCompat.START);
    }

    public boolean isNavigationOpen() {
        try {
            // Any exception from the drawer check is printed and read as closed, so onBackPressed
            // then falls back to the default back behaviour.
            return drawer.isDrawerOpen(GravityCompat.START);
        } catch (Exception e) {
            JiePrint.print(e);
            return false;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press with the drawer closed reaches the
        // default back handling.
        if (isNavigationOpen()) {
            closeNavigation();
        } else {
            super.onBackPressed();
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Header Content">
    private void setUpHeaderContentViewPager() {
        headerContentViewPager = findViewById(R.id.headerContentViewPager);
        // The adapter is built at once so addHeaderContent can fill it; attaching it is posted, so
        // pages added before the post runs are already in the adapter when it is set.
        headerContentAdapter = new JieUIContentAdapter(getSupportFragmentManager(), getLifecycle());
        headerContentViewPager.post(new Runnable() {
            @Override
            public void run() {
                headerContentViewPager.setAdapter(headerContentAdapter);
            }
        });
        // The header starts as tall as the toolbar's declared height; enableHeaderLayout and
        // setHeaderContentHeight only add to it later.
        updateHeaderContentHeight(getToolbarHeight());
    }

    protected int getHeaderContentHeight() {
        return headerContentViewPager.getLayoutParams().height;
    }

    @SuppressWarnings("SameParameterValue")
    protected void setHeaderContentHeight(int heightDp) {
        // Adds rather than sets: the dp value is turned into pixels and added to the current
        // height, e.g. 168 px plus 20 dp at density 3 gives 228 px.
        updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(heightDp));
    }

    protected void updateHeaderContentHeight(int height) {
        CollapsingToolbarLayout.LayoutParams headerContentParams = (CollapsingToolbarLayout.LayoutParams) headerContentViewPager.getLayoutParams();
        headerContentParams.height = height;
        headerContentViewPager.setLayoutParams(headerContentParams);
    }

    protected void addHeaderContent(JieUIContent... contents) {
        for (JieUIContent content : contents) {
            headerContentAdapter.addContent(content);
            // Any map or web page turns swiping off for the whole pager, and nothing here turns it
            // back on, so other pages can then be reached only by setting the page from code.
            if (content instanceof JieUIMapContent || content instanceof JieUIWebContent) {
                // 地圖與網頁內容停用左右滑動切換
                headerContentViewPager.setUserInputEnabled(false);
            }
        }
        // One refresh after the loop covers every page added in this call.
        headerContentAdapter.notifyDataSetChanged();
    }

    protected void addHeaderContentCompleteCallback(final JieCallback callback) {
        // Posting on the pager orders the callback after the setAdapter posted during setup, and a
        // further 0.25 delay through JieDelayCall comes before the callback runs.
        headerContentViewPager.post(new Runnable() {
            @Override
            public void run() {
                JieDelayCall.delay(0.25, new JieCallback() {
                    @Override
                    public void onComplete(Object response, JiePassObject passObject) {
                        callback.onComplete();
                    }
                });
            }
        });
    }

    protected void updateHeaderContentMarginBottom(int marginBottom) {
        // Sets the bottom margin outright and zeroes the others; enableHeaderBannerAd sets it to
        // 80 dp and disableHeaderBannerAd subtracts 80 dp from it.
        CollapsingToolbarLayout.LayoutParams params = ((CollapsingToolbarLayout.LayoutParams) headerContentViewPager.getLayoutParams());
        params.setMargins(0, 0, 0, marginBottom);
        headerContentViewPager.setLayoutParams(params);
    }

    protected int getHeaderContentBottomMargin() {
        return ((CollapsingToolbarLayout.LayoutParams) headerContentViewPager.getLayoutParams()).bottomMargin;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Body Content">
    private void setUpBodyContentViewPager() {
        bodyContentViewPager = findViewById(R.id.bodyContentViewPager);
        // Same pattern as the header: the adapter exists at once, and attaching it is posted.
        bodyContentAdapter = new JieUIContentAdapter(getSupportFragmentManager(), getLifecycle());
        bodyContentViewPager.post(new Runnable() {
            @Override
            public void run() {
                bodyContentViewPager.setAdapter(bodyContentAdapter);
            }
        });
    }

    protected void addBodyContent(JieUIContent... contents) {
        for (JieUIContent content : contents) {
            bodyContentAdapter.addContent(content);
            if (content instanceof JieUIMapContent || content instanceof JieUIWebContent) {
                // Same rule as the header pager: a map or web page stops user swiping for the body
                // pager.
                bodyContentViewPager.setUserInputEnabled(false);
            }
        }
        bodyContentAdapter.notifyDataSetChanged();
    }

    protected void addBodyContentCompleteCallback(final JieCallback callback) {
        // Same post-then-0.25-delay pattern as the header callback, ordered after the body adapter
        // was attached.
        bodyContentViewPager.post(new Runnable() {
            @Override
            public void run() {
                JieDelayCall.delay(0.25, new JieCallback() {
                    @Override
                    public void onComplete(Object response, JiePassObject passObject) {
                        callback.onComplete();
                    }
                });

            }
        });
    }

    public int getBodyContentHeight() {
        // Screen height minus the toolbar's declared height and its bottom margin; a 2000 px
        // screen, a 168 px toolbar and no margin give 1832 px.
        return EvsaFenTools.getScreenHeight() - (getToolbarHeight() + getToolbarBottomMargin());
    }

    public int getVisibleItemCount(int itemHeightDp) {
        // Rounds up so a partly visible item counts: 1832 px over 60 dp items at density 3 (180
        // px) is 10.18, giving 11.
        return (int) Math.ceil((double) getBodyContentHeight() / EvsaFenTools.dpToPx(itemHeightDp));
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="FAB">

    @SuppressLint("RestrictedApi")
    protected void enableFloatingActionButton(final boolean isAlignBottom, final JieCallback callback) {
        // Must run before updateFloatingActionButtonColor, which only prints a message while this
        // field is null.
        floatingActionButton = findViewById(R.id.fab);

        //set float button
        floatingActionButton.post(new Runnable() {
            @Override
            public void run() {
                floatingActionButton.setVisibility(View.VISIBLE);

                // Anchoring to the body pager or to the app bar with bottom-end gravity places the
                // button at that view's bottom end corner; the params are set again so the
                // coordinator applies the anchor.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) floatingActionButton.getLayoutParams();
                if (isAlignBottom) {
                    params.setAnchorId(R.id.bodyContentViewPager);
                } else {
                    params.setAnchorId(R.id.appBarLayout);
                }
                params.anchorGravity = Gravity.BOTTOM | GravityCompat.END;
                floatingActionButton.setLayoutParams(params);
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is passed through to the callback as its response.
                callback.onComplete(v);
            }
        });
    }

    protected void updateFloatingActionButtonColor(int color) {
        if (floatingActionButton != null) {
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            JiePrint.print("FloatingActionButton 尚未初始化！");
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Toolbar Menu">
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept for the other toolbar menu methods; the no-argument addToolbarMenu hook
        // is where subclasses then add items, and returning true shows the menu.
        this.menu = menu;
        addToolbarMenu();
        return true;
    }

    /**
     * Empty hook, meant to be overridden with calls to addToolbarMenu(String, int) now that the
     * menu exists.
     */
    protected void addToolbarMenu() {

    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up button is handled like back, so it closes an open drawer first.
            onBackPressed();
            return true;
        }

        //toolbar menu
        if (item.getGroupId() == TOOL_BAR_MENU_GROUP) {
            // Built-in items are recognised by title, not id: the more_features string opens the
            // drawer and the literal hotel booking title opens the hotel page with no location;
            // every item of the group then also reaches clickToolbarMenu.
            if (item.getTitle().equals(JieResource.getString(R.string.more_features))) { //開啟更多功能
                openNavigation();
            } else if (item.getTitle().equals("預訂飯店住宿")) {
                openHotelSiteActivity(null);
            }
            // The title is read from the tapped item itself, since ids stop matching positions
            // once an item is removed with removeToolbarMenu.
            clickToolbarMenu(id, item.getTitle().toString());
        }

        // For every item except home, the result comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void loadMenuInterstitialAdResult() {
        //不論如何都要關閉載入視窄與穩定廣告分頻率
        appBarLayout.setExpanded(true, true);
        closeLoading();
        // The ad time is reset before showInterstitialAd, which still returns without showing when
        // ads are disabled or no loader exists.
        EvsaFenTools.resetAdShowTime();
        showInterstitialAd();
    }

    protected void clickToolbarMenu(final int id, String title) {
        //可以在Child Activity將每個點擊式項目獨立寫下去
    }

    protected void addToolbarMenu(String title, int iconSource) {
        //前三個項目有空間時顯示在工具列上，其餘收進選單
        if (menu.size() < 3)
            menu.add(TOOL_BAR_MENU_GROUP, menu.size(), 0, title).setIcon(iconSource).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        else
            menu.add(TOOL_BAR_MENU_GROUP, menu.size(), 0, title).setIcon(iconSource).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        // The new item is the last one, at index size minus 1; with three items present, the
        // fourth gets id 3, goes to the overflow and is tinted white at index 3.
        updateToolbarMenuColor(menu.size() - 1, JieColor.white);
    }

    protected void addToolbarMenuComplete(final JieCallback callback) {
        // Posted so the callback runs after the current call returns and behind work already
        // queued on the app bar.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });

    }

    protected void updateToolbarMenu(final int index, final String title, final int iconSource) {
        // The index is a menu position, not an item id; after the new icon is set it is tinted
        // white again, because the filter was on the old drawable.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                menu.getItem(index).setTitle(title).setIcon(iconSource);
                updateToolbarMenuColor(index, JieColor.white);
            }
        });
    }

    public void updateToolbarMenuColor(final int index, final int color) {
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable icon = menu.getItem(index).getIcon();
                // mutate gives this icon its own state so the colour filter does not spread to
                // other drawables loaded from the same resource; SRC_ATOP paints the colour over
                // the icon's shape.
                icon.mutate();
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    protected void removeToolbarMenu(int id) {
        // Takes an item id; ids were fixed from the menu size at add time, so after a removal the
        // remaining ids keep their values while positions shift.
        menu.removeItem(id);
    }

    protected void clearToolbarMenu() {
        menu.clear();
    }

    protected String getMenuTitle(int index) {
        // Looks the item up by position, not by id.
        return menu.getItem(index).getTitle().toString();
    }

    protected void addToolbarMoreMenu() {
        addToolbarMenu(JieResource.getString(R.string.more_features), R.drawable.ic_more_vert);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="載入中">
    public void openHotelSiteActivity(JieLocation jieLocation) {
        // The location may be null, as the toolbar menu passes it.
        openActivity(JieUIHotelSiteActivity.class, jieLocation);
    }

    private void setUpLoadingLayout() {
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void showLoading() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.VISIBLE);
    }

    public void closeLoading() {
        if (loadingLayout != null) {
            // The hide is posted, so it lands after queued view work; a showLoading made before
            // this post runs is undone by it.
            loadingLayout.post(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Header Layout">

    //會連帶更新ToolbarBottomMargin與HeaderContentHeight
    protected void enableHeaderLayout(int heightDp) {
        headerLayout = findViewById(R.id.headerLayout);
        // Replaces the toolbar bottom margin with the header height and grows the header pager by
        // the same amount; 50 dp at density 2 sets a 100 px margin and adds 100 px, and a second
        // call adds height again but sets the same margin.
        updateToolbarMarginBottom(EvsaFenTools.dpToPx(heightDp));
        updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(heightDp));
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Footer Layout">
    private void setUpFooterLayout() {
        footerLayout = findViewById(R.id.footerLayout);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Banner Ad">
    private void setUpHeaderBannerAd() {
        headerBannerAdLayout = findViewById(R.id.headerBannerAdLayout);
    }

    public void enableHeaderBannerAd() {
        if (EvsaFenTools.checkEnableAd()) {
            // With ads enabled, the app bar first makes room: the toolbar bottom margin grows by
            // 80 dp and the header pager bottom margin is set to 80 dp, 240 px each at density 3.
            updateToolbarMarginBottom(getToolbarBottomMargin() + EvsaFenTools.dpToPx(80));
            updateHeaderContentMarginBottom(EvsaFenTools.dpToPx(80));
            headerBannerAdLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Inside the post, a default list-item holder is built, placed in the
                    // container right after loadAd is called, and a native holder from a
                    // successful load goes to setHeaderBannerAdViewHolder; failures are ignored.
                    final JieUIDefaultAdViewHolder viewHolder = new JieUIDefaultAdViewHolder(getLayoutInflater(R.layout.jie_ui_layout_list_item));
                    setDefaultBannerAdViewHolder(viewHolder);
                    viewHolder.loadAd(JieAdTools.TYPE_BANNER_NATIVE, false, new JieResponse() {
                        @Override
                        public void onSuccess(Object response, JiePassObject passObject) {
                            if (response instanceof JieUINativeAdViewHolder) {
                                JieUINativeAdViewHolder adViewHolder = (JieUINativeAdViewHolder) response;
                                setHeaderBannerAdViewHolder(adViewHolder);
                            }
                        }

                        @Override
                        public void onFailure(String error, JiePassObject passObject) {
                        }
                    });
                    headerBannerAdLayout.removeAllViews();
                    headerBannerAdLayout.addView(viewHolder.itemView);
                    headerBannerAdLayout.setVisibility(View.VISIBLE);
                }
            });
        } else { //不需要的話要把版型讓出來
            // Also used when ads are off, to give back space taken by an earlier enable.
            disableHeaderBannerAd();
        }
    }

    public void disableHeaderBannerAd() {
        // Acts only while the container is visible, so a second call does not take the 80 dp off
        // again; at density 3 both margins drop by 240 px and the app bar then collapses.
        if (headerBannerAdLayout.getVisibility() == View.VISIBLE) {
            headerBannerAdLayout.setVisibility(View.GONE);
            updateToolbarMarginBottom(getToolbarBottomMargin() - EvsaFenTools.dpToPx(80));
            updateHeaderContentMarginBottom(getHeaderContentBottomMargin() - EvsaFenTools.dpToPx(80));
            appBarLayout.setExpanded(false); // 縮回 toolbar
        }
    }

    /**
     * 這個方法主要用來由子類別負責設定這個廣告該擁有什麼功能。(當然with its layout)
     *
     * @param viewHolder 由子類別傳入
     */
    protected void setHeaderBannerAdViewHolder(JieUINativeAdViewHolder viewHolder) {
        // Both header hooks lead into setBannerAdViewHolder, so one override can handle either
        // holder.
        setBannerAdViewHolder(viewHolder);
    }

    protected void setDefaultBannerAdViewHolder(JieUIDefaultAdViewHolder viewHolder) {
        setBannerAdViewHolder(viewHolder);
    }

    /**
     * Empty hook that receives each default holder and each loaded native holder, header or body.
     */
    protected void setBannerAdViewHolder(JieUIListItemViewHolder viewHolder) {

    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Body Banner Ad">
    private void setUpBodyBannerAd() {
        bodyBannerAdLayout = findViewById(R.id.bodyBannerAdLayout);
    }

    public void enableBodyBannerAd() {
        // Forwards -1 as the ad type.
        enableBodyBannerAd(-1);
    }

    public void enableBodyBannerAd(int adType) {
        if (EvsaFenTools.checkEnableAd()) {
            // Unlike the header path, the holder is built and loading starts at once and only its
            // insertion is posted; a loaded native holder reaches both setBodyBannerAdViewHolder
            // and setBannerAdViewHolder, and failures are printed.
            final JieUIDefaultAdViewHolder viewHolder = new JieUIDefaultAdViewHolder(getLayoutInflater(R.layout.jie_ui_layout_list_item));
            setDefaultBannerAdViewHolder(viewHolder);
            viewHolder.loadAd(adType, false, new JieResponse() {
                @Override
                public void onSuccess(Object response, JiePassObject passObject) {
                    if (response instanceof JieUINativeAdViewHolder) {
                        JieUINativeAdViewHolder adViewHolder = (JieUINativeAdViewHolder) response;
                        setBodyBannerAdViewHolder(adViewHolder);
                        setBannerAdViewHolder(adViewHolder);
                    }
                }

                @Override
                public void onFailure(String error, JiePassObject passObject) {
                    JiePrint.print(error);
                }
            });
            bodyBannerAdLayout.post(new Runnable() {
                @Override
                public void run() {
                    bodyBannerAdLayout.setVisibility(View.VISIBLE);
                    bodyBannerAdLayout.removeAllViews();
                    bodyBannerAdLayout.addView(viewHolder.itemView);
                }
            });
        } else { //不需要的話要把版型讓出來
            disableBodyBannerAd();
        }
    }

    public void disableBodyBannerAd() {
        // Only hides the container; body ads changed no margins, so there is nothing to restore.
        if (bodyBannerAdLayout != null) {
            if (bodyBannerAdLayout.getVisibility() == View.VISIBLE) {
                bodyBannerAdLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 這個方法主要用來由子類別負責設定這個廣告該擁有什麼功能。(當然with its layout)
     *
     * @param viewHolder 由子類別傳入
     */
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder viewHolder) {

    }

    public boolean enableHeaderOrBodyBannerAd() {
        // The coin flip is drawn first and returned even when onlyShowBodyBannerAd forces the body
        // banner of type TYPE_BANNER_ONLY; otherwise true shows the header banner and false the
        // body banner.
        boolean probability = JieRandomTools.getHalfProbability();
        if (JieAdTools.onlyShowBodyBannerAd) {
            enableBodyBannerAd(JieAdTools.TYPE_BANNER_ONLY);
        } else if (probability) {
            enableHeaderBannerAd();
        } else {
            enableBodyBannerAd();
        }
        return probability;
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Interstitial Ad">
    public void loadInterstitialAd() {
        // Loads with no response listener.
        loadInterstitialAd(null);
    }

    public void loadInterstitialAd(JieResponse response) {
        if (EvsaFenTools.checkEnableAd()) {
            // Each call makes a new loader that replaces any earlier one; with ads off, an earlier
            // loader stays in place.
            interstitialAdLoader = new JieAdTools();
            interstitialAdLoader.loadInterstitialAd(response);
        }
    }

    public boolean isInterstitialAdLoaded() {
        // False until a loader exists; after that, the loader's own answer.
        if (interstitialAdLoader != null) {
            return interstitialAdLoader.isInterstitialAdLoaded();
        } else {
            return false;
        }
    }

    public boolean showInterstitialAd() {
        return showInterstitialAd(null);
    }

    public boolean showInterstitialAd(JieCallback callback) {
        // Ads must still be enabled at show time; returns false when they are not or no loader
        // exists, and otherwise the loader's result.
        if (EvsaFenTools.checkEnableAd() && interstitialAdLoader != null) {
            return interstitialAdLoader.showInterstitialAd(callback);
        } else {
            return false;
        }
    }
    //</editor-fold>
}
