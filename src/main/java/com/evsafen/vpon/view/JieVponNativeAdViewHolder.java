/*
 * Fills a native-ad list item from Vpon ad data, using the views supplied by
 * JieUINativeAdViewHolder. The constructor turns the button pink. setNativeAdData loads the icon,
 * trims the title and body by character and byte limits, and shows or hides the description and
 * button. It then registers the item view with the ad. Any failure along the way is logged and
 * leaves the item partly filled.
 */
package com.evsafen.vpon.view;

import android.view.View;

import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.util.JieTextViewTools;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evrerio.ads.VponNativeAd;

/**
 * Vpon原生廣告的View Holder
 */
public class JieVponNativeAdViewHolder extends JieUINativeAdViewHolder {

    public JieVponNativeAdViewHolder(View itemView) {
        super(itemView);

        //按鈕背景色調整為粉紅色
        setValueTextViewBackgroundColor(JieColor.pink);
    }

    public void setNativeAdData(VponNativeAd nativeAd, VponNativeAd.NativeAdData nativeAdData) {
        try {
            VponNativeAd.downloadAndDisplayImage(nativeAdData.getIcon(), iconImageView);

            String title = "";
            if (nativeAdData.getTitle() != null) {
                title = nativeAdData.getTitle();
                // A title is cut only when it is over 25 characters and at least 25 bytes; e.g. a
                // 30-character title passes both tests and becomes substringToByByte(title, 25)
                // plus "...", while a 20-character title is kept whole.
                if (title.length() > 25 &&
                        title.getBytes().length >= 25) {
                    title = JieStringTools.substringToByByte(title, 25) + "...";
                }
            }
            titleTextView.setText(title);
            JieTextViewTools.setAutoSize(titleTextView, 18, 17, 16);

            String desc = "";
            if (nativeAdData.getBody() != null) {
                desc = nativeAdData.getBody();
                // The body uses 45 characters and 90 bytes; e.g. a 50-character ASCII body is 50
                // bytes, fails the byte test and stays whole, while 50 three-byte characters (150
                // bytes) pass both tests and are cut.
                if (desc.length() > 45 &&
                        desc.getBytes().length >= 90) {
                    desc = JieStringTools.substringToByByte(desc, 90) + "...";
                }
            }
            // A missing or empty body hides the description with GONE, so it takes no space in the
            // row.
            if (!desc.equals("")) {
                descTextView.setLines(3);
                descTextView.setText(desc);
                descTextView.setVisibility(View.VISIBLE);
                JieTextViewTools.setAutoSize(descTextView, 14, 13, 12);
            } else {
                descTextView.setVisibility(View.GONE);
            }

            String callToAction = nativeAdData.getCallToAction();
            // Spaces and full-width commas become line breaks so the call-to-action wraps inside
            // the narrow button; without one the button is hidden.
            if (callToAction != null) {
                callToAction = callToAction.replace(" ", "\n");
                callToAction = callToAction.replace("，", "\n");
                valueTextView.setText(callToAction);
                valueTextView.setVisibility(View.VISIBLE);
            } else {
                valueTextView.setVisibility(View.GONE);
            }

            // Registration comes last, so an exception in any step above skips it.
            nativeAd.registerViewForInteraction(itemView);
        } catch (Exception e) {
            // Only the exception's message is logged and the exception is swallowed, so the caller
            // still adds the item as if filling had worked.
            JiePrint.print(e.getLocalizedMessage());
        }
    }
}
