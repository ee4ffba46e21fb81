/*
 * Shows a list of reference sources with an inflated info layout in the footer and a native-style
 * banner ad in the body. The ad view holder is set to show its top media.
 */
package com.evsafen.ui.activity;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.content.JieUIReferenceListContent;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

public class JieUIReferenceActivity extends JieUIActivity {
    private JieUIReferenceListContent referenceListContent = null;

    @Override
    protected void initView(JiePassObject jiePassObject) {
        super.initView(jiePassObject);
        setTitle(R.string.reference_sources);

        referenceListContent = new JieUIReferenceListContent();
        addBodyContent(referenceListContent);

        View referenceInfoLayout = getLayoutInflater(R.layout.jie_ui_layout_reference_info);
        // The footer is made visible explicitly after the info view is added.
        footerLayout.addView(referenceInfoLayout);
        footerLayout.setVisibility(View.VISIBLE);

        enableBodyBannerAd(JieAdTools.TYPE_BANNER_NATIVE);
    }

    @Override
    protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder adViewHolder) {
        // The base setup runs first, and enableTopMedia is applied on top of it.
        super.setBodyBannerAdViewHolder(adViewHolder);
        adViewHolder.enableTopMedia(); // 顯示圖片
    }

}
