/*
 * A list row that advertises in place of a normal item, first with built-in "more apps" content
 * and then with a loaded ad. The constructor styles the inherited views with fixed defaults.
 * setUpDefaultAd then replaces those defaults with a menu from JieDefaultAdDAO when one exists.
 * Either loadAd starts one load at a time through JieAdTools into adLayout, guarded by isLoading.
 * loadAdComplete then hides the row's own content and hands the result to the caller, adding the
 * stored position when the native variant set one.
 */
package com.evsafen.ui.view;

import android.view.View;

import com.evsafen.ui.R;
import com.evsafen.ui.data.JieDefaultAdDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieImageLoader;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.vo.JieMenu;

public class JieUIDefaultAdViewHolder extends JieUIListItemViewHolder  {

    /**
     * True from the start of a load until its success or failure callback; loadAd calls made
     * meanwhile are dropped, not queued.
     */
    protected boolean isLoading = false;
    /**
     * -1 means no position. Only the native loadAd sets it and nothing here resets it, so later
     * completions keep attaching the last value.
     */
    public int position = -1;
    /**
     * Holds the last native holder delivered to loadAdComplete; stays null until one arrives.
     */
    public JieUINativeAdViewHolder nativeAdViewHolder = null;
    public JieUIDefaultAdViewHolder(View itemView) {
        super(itemView);

        // These defaults stay on screen only when setUpDefaultAd finds no menu. The inherited
        // views used without a null check must exist in the layout.
        itemLayout.setBackgroundColor(JieColor.adBackground);
        // Clears any earlier tint before the new drawable gets the primary tint.
        iconImageView.clearColorFilter();
        iconImageView.setImageResource(R.drawable.ic_get_app);
        iconImageView.setColorFilter(JieColor.primary);
        titleTextView.setText(JieResource.getString(R.string.more_apps));
        descTextView.setText(JieResource.getString(R.string.default_ad_desc));
        valueTextView.setVisibility(View.VISIBLE);
        valueTextView.setText(JieResource.getString(R.string.install));
        setValueTextViewBackgroundColor(JieColor.pink);

        // arrowImageView is left null by the base class when the layout has no arrow view.
        if(arrowImageView != null) {
            arrowImageView.setVisibility(View.GONE);
        }

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvsaFenTools.openMoreApp();
            }
        });

        // Runs last so a default-ad menu overwrites the text, icon and click listener set above.
        setUpDefaultAd();

    }

    private void setUpDefaultAd() {
        // A null menu leaves the constructor's defaults in place.
        final JieMenu defaultAdMenu = JieDefaultAdDAO.getDefaultADMenu();
        if(defaultAdMenu != null) {
            tagTextView.setVisibility(View.VISIBLE);
            tagTextView.setText(" AD ");
            // The icon loads asynchronously; only a failure changes it, falling back to the menu's
            // bundled iconSource resource.
            JieImageLoader.load(iconImageView, defaultAdMenu.iconURL, new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {

                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    iconImageView.setImageResource(defaultAdMenu.iconSource);
                }
            });
            // Removes the primary tint from the constructor so the ad icon shows in its own
            // colours.
            iconImageView.clearColorFilter();
            titleTextView.setText(defaultAdMenu.title);
            descTextView.setText(defaultAdMenu.desc);
            // type must be non-null here. "app" gets a fixed label on pink; any other type shows
            // the menu's own value and valueColor.
            if(defaultAdMenu.type.equals("app")) {
                valueTextView.setText("安裝");
                setValueTextViewBackgroundColor(JieColor.pink);
            } else {
                valueTextView.setText(defaultAdMenu.value);
                setValueTextViewBackgroundColor(defaultAdMenu.valueColor);
            }

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same type test picks the action at click time: "app" passes data's
                    // string to openApp, anything else to openURL.
                    if(defaultAdMenu.type.equals("app")) {
                        EvsaFenTools.openApp(defaultAdMenu.data.toString());
                    } else {
                        EvsaFenTools.openURL(defaultAdMenu.data.toString());
                    }
                }
            });
        }
    }

    public void loadAd(int adType, boolean isInList, JieResponse jieResponse) {
        if(!isLoading) {

            // isLoading is reset when the load completes or fails, so a later loadAd call on this
            // holder tries again.
            isLoading = true;

            JieAdTools jieAdTools = new JieAdTools();
            jieAdTools.loadAd(adLayout, adType, isInList, new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    loadAdComplete(data, jieResponse);
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    // Clearing the flag lets a later call retry. Only the message reaches the
                    // caller; passObject is dropped.
                    isLoading = false;
                    jieResponse.onFailure(message);
                }
            });
        }
    }

    /**
     * Native ad variant: position is stored for the response, while nativeAdViewResource is the
     * layout the native ad is shown in.
     */
    public void loadAd(int position, int nativeAdViewResource, boolean isInList, JieResponse jieResponse) {
        if(!isLoading) {

            isLoading = true;
            // Stored before the load starts so loadAdComplete can attach it to the success
            // response.
            this.position = position;
            JieAdTools jieAdTools = new JieAdTools();
            jieAdTools.loadNativeAd(adLayout, nativeAdViewResource, isInList, new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    loadAdComplete(data, jieResponse);
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    isLoading = false;
                    jieResponse.onFailure(message);
                }
            });
        }
    }

    /**
     * Shared by both loadAd variants. It clears isLoading before forwarding, so the caller's
     * onSuccess may start another load.
     */
    protected void loadAdComplete(Object data, JieResponse jieResponse) {
        isLoading = false;
        // Hides the row's own content so only the ad placed in adLayout stays visible.
        contentLayout.setVisibility(View.GONE);
        if(data instanceof JieUINativeAdViewHolder) {
            JieUINativeAdViewHolder adHolder = (JieUINativeAdViewHolder) data;
            nativeAdViewHolder = adHolder;
            // Example: a native load for position 5 ends in onSuccess(adHolder, new
            // JiePassObject(5)); with -1 the one-argument form is used.
            if(position != -1) {
                jieResponse.onSuccess(adHolder, new JiePassObject(position));
            } else {
                jieResponse.onSuccess(adHolder);
            }

        } else {
            // Non-native results are passed through unchanged, with no pass object, and are not
            // kept.
            jieResponse.onSuccess(data);
        }
    }
}
