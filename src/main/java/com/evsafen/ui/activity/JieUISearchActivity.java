/*
 * Adds a search bar to the base activity for subclasses, which supply onQueryTextChange and
 * onQueryTextSubmit. setUpSearchLayout reveals the bar, styles the SearchView and forwards its
 * events to those two methods. It then pushes the toolbar margin and header height down by the
 * bar's height. Focus on the SearchView is cleared before opening another activity and in
 * closeKeyboard.
 */
package com.evsafen.ui.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import com.evsafen.ui.R;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;

public abstract class JieUISearchActivity extends JieUIActivity {
    protected RelativeLayout searchLayout = null;
    protected SearchView searchView = null;

    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);
        setUpSearchLayout();
    }

    protected void setUpSearchLayout() {
        searchLayout = findViewById(R.id.searchLayout);
        searchLayout.setVisibility(View.VISIBLE);

        searchView = searchLayout.findViewById(R.id.searchView);
        searchView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(17), JieColor.white));
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("請輸入搜尋關鍵字");
        // Submit returns false, so the SearchView still performs its default submit action after
        // the subclass runs; change returns true, marking the text change as handled by the
        // listener.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                             @Override
                             public boolean onQueryTextSubmit(String query) {
                                 JieUISearchActivity.this.onQueryTextSubmit(query);
                                 return false;
                             }

                             @Override
                             public boolean onQueryTextChange(String newText) {
                                JieUISearchActivity.this.onQueryTextChange(newText);
                                 return true;
                             }
                         }
        );

        // Keeps the soft keyboard hidden when the screen first appears, even though the search
        // field is not iconified.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The bar's height is used twice: as the margin under the toolbar and as an addition to
        // the header height.
        updateToolbarMarginBottom(getSearchLayoutHeight());
        updateHeaderContentHeight(getHeaderContentHeight() + getSearchLayoutHeight());
    }

    public void closeKeyboard() {
        searchView.clearFocus();
    }

    @Override
    public void openActivity(Class<?> activityClass, Object... objects) {
        // Guarded because searchView is assigned only in setUpSearchLayout.
        if(searchView != null) {
            searchView.clearFocus();
        }

        super.openActivity(activityClass, objects);
    }

    protected int getSearchLayoutHeight() {
        // Reads the height fixed in the layout params, not a measured height, so it can be read
        // before layout has run.
        return searchLayout.getLayoutParams().height;
    }

    protected abstract void onQueryTextChange(String newText);

    protected abstract void onQueryTextSubmit(String query);
}
