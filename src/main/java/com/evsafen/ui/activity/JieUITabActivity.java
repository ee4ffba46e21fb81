/*
 * Adds a TabLayout to the base activity, bound to its body ViewPager2, with tab titles taken from
 * the body adapter's page titles. The binding is attached later through a post on the view pager,
 * while the toolbar margin and header height are adjusted right away. Subclasses can listen for
 * page changes through a JieCallback.
 */
package com.evsafen.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evsafen.ui.R;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;

public class JieUITabActivity extends JieUIActivity {
    protected TabLayout tabLayout;


    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);
        setUpTabLayout();
    }

    protected void setUpTabLayout() {
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.VISIBLE);

        // TabLayout 與 ViewPager 綁定
        bodyContentViewPager.post(new Runnable() {
            @Override
            public void run() {
                new TabLayoutMediator(tabLayout, bodyContentViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        tab.setText(bodyContentAdapter.getPageTitle(position));
                    }
                }).attach();
            }
        });

        // The tab bar's height is used both as the toolbar's bottom margin and as an addition to
        // the header height.
        updateToolbarMarginBottom(getTabLayoutHeight());
        updateHeaderContentHeight(getHeaderContentHeight() + getTabLayoutHeight());
    }

    protected int getTabLayoutHeight() {
        return tabLayout.getLayoutParams().height;
    }

    /**
     * Each call registers one more listener; the selected position reaches the callback boxed as
     * an Integer in its object argument.
     */
    protected void addBodyContentChangePageCallback(JieCallback jieCallback) {
        bodyContentViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                jieCallback.onComplete(Integer.valueOf(position));
            }
        });
    }

}
