package com.evsafen.gms.view;

import android.view.View;

import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * AdMob原生廣告的View Holder
 */
public class JieAdMobNativeAdViewHolder extends JieUINativeAdViewHolder {

    public JieAdMobNativeAdViewHolder(View itemView) {
        super(itemView);

        //按鈕背景色調整為粉紅色
        setValueTextViewBackgroundColor(JieColor.pink);
    }

    /**
     * Fills the row from the ad and registers each view with nativeAdView, which must contain
     * this row. The media view starts hidden; enableTopMedia or enableBottomMedia shows it.
     */
    public void setNativeAdData(NativeAd nativeAd, NativeAdView nativeAdView) {
        try {
            // Without an icon the view keeps whatever image it already shows.
            if (nativeAd.getIcon() != null) {
                // The filter is cleared so the icon keeps its own colours.
                iconImageView.clearColorFilter();
                iconImageView.setImageDrawable(nativeAd.getIcon().getDrawable());
            }
            nativeAdView.setIconView(iconImageView);

            // Same cuts as the Vpon row: 25 bytes of title, 90 bytes of body.
            String title = "";
            if (nativeAd.getHeadline() != null) {
                title = nativeAd.getHeadline();
                // Cut only when longer than 25 chars and at least 25 bytes. A 20-character Chinese
                // title (60 bytes in UTF-8) stays whole.
                if (title.length() > 25 &&
                        title.getBytes().length >= 25) {
                    title = JieStringTools.substringToByByte(title, 25) + "...";
                }
            }
            titleTextView.setText(title);
            JieTextViewTools.setAutoSize(titleTextView, 18, 17, 16);
            nativeAdView.setHeadlineView(titleTextView);

            String desc = "";
            if (nativeAd.getBody() != null) {
                desc = nativeAd.getBody();
                // Cut only when longer than 45 chars and at least 90 bytes. A 50-character Chinese
                // body (150 bytes) is cut to 90 bytes plus "...".
                if (desc.length() > 45 &&
                        desc.getBytes().length >= 90) {
                    desc = JieStringTools.substringToByByte(desc, 90) + "...";
                }
            }
            // An empty body hides the view so the row closes up.
            if (!desc.equals("")) {
                descTextView.setLines(3);
                descTextView.setText(desc);
                descTextView.setVisibility(View.VISIBLE);
                JieTextViewTools.setAutoSize(descTextView, 14, 13, 12);
            } else {
                descTextView.setVisibility(View.GONE);
            }
            nativeAdView.setBodyView(descTextView);

            String callToAction = nativeAd.getCallToAction();
            if (callToAction != null) {
                // Spaces and full-width commas become line breaks, stacking the button text.
                callToAction = callToAction.replace(" ", "\n");
                callToAction = callToAction.replace("，", "\n");
                valueTextView.setText(callToAction);
                valueTextView.setVisibility(View.VISIBLE);
            } else {
                valueTextView.setVisibility(View.GONE);
            }
            nativeAdView.setCallToActionView(valueTextView);

            // A new MediaView on every call replaces the one registered before.
            MediaView adMediaView = new MediaView(itemView.getContext());
            nativeAdView.setMediaView(adMediaView);
            mediaView = adMediaView;
            disableMedia();

            // Comes last, after every asset view is registered with nativeAdView.
            nativeAdView.setNativeAd(nativeAd);
        } catch (Exception e) {
            // Any failure is only logged, so the row may be left partly filled.
            JiePrint.print(e.getLocalizedMessage());
        }
    }
}
