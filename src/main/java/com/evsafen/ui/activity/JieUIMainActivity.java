/*
 * Acts as the entry screen: it starts the ad SDK, preloads an interstitial and an exit ad, and
 * turns on the navigation button. Every screen opened from here is followed by an interstitial.
 * Pressing back with the navigation closed brings up a three-item quit dialog, and its last choice
 * shows the preloaded exit ad.
 */
package com.evsafen.ui.activity;

import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;

public class JieUIMainActivity extends JieUIActivity {
    private JieAdTools exitAdTools = null;


    @Override
    protected void initView(JiePassObject jiePassObject) {
        // Ads are initialised before super.initView and before any ad is loaded below.
        JieAdTools jieAdTools = new JieAdTools();
        jieAdTools.initAd(this);

        super.initView(jiePassObject);
        enableNavigationButton();
        loadInterstitialAd();
        // exitAdTools is created here, so it is already set by the time the quit dialog can use
        // it.
        loadExitAd();
        fixSSL();
    }

    @Override
    public void openActivity(Class<?> activityClass, Object... objects) {
        super.openActivity(activityClass, objects);
        // Shown on every openActivity call from this screen, after the base method has run.
        showInterstitialAd();
    }

    protected void loadExitAd() {
        exitAdTools = new JieAdTools();
        exitAdTools.loadExitAd();
    }

    @Override
    public void onBackPressed() {
        // With the navigation open, back is left to the base handling; the quit dialog appears
        // only when it is closed.
        if(isNavigationOpen())
        {
            super.onBackPressed();
        }
        else {
            JieAlert.showItems(JieResource.getString(R.string.quit) +" "+ EvsaFenTools.getAppName() + "?", new String[] {JieResource.getString(R.string.quit_bug_report), JieResource.getString(R.string.quit_rate_us), JieResource.getString(R.string.quit)}, new JieCallback() {
                @Override
                public void onComplete(Object object, JiePassObject jiePassObject) {
                    // 回報問題
                    int which = JieUIMainActivity.this.getInt(object);
                    // which is the chosen item index: 0 opens the report, 1 opens the app's Google
                    // Play page, and any other value, normally 2 for quit, shows the exit ad.
                    if (which == 0) {
                        EvsaFenTools.openReport();
                    }
                    // 給我們評分吧
                    else if (which == 1) {
                        EvsaFenTools.openGooglePlay(EvsaFenTools.getPackageName());
                    }
                    // 結束應用程式
                    else {
                        exitAdTools.showExitAd(JieUIMainActivity.this);
                    }
                }
            });
        }
    }

    private void fixSSL() {
    }

}
