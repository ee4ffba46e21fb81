package com.evsafen.ui.util;

import android.view.View;
import android.widget.TextView;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;
import com.google.android.material.snackbar.Snackbar;

/**
 * 畫面下方的提示列 (Snackbar)，可帶一個按鈕
 */
public class JieTips {

    public static void show(String message) {
        show(message, JieColor.primaryDark);
    }

    public static void show(String message, int color) {
        show(message, null, color, null);
    }

    /**
     * @param buttonTitle 按鈕文字，按下後呼叫 callback；為 null 時不顯示按鈕
     * @param color       提示列底色
     */
    public static void show(final String message, final String buttonTitle, final int color, final JieCallback callback) {
        // Snackbar has to be built on the UI thread, so show can be called from any thread, such
        // as a network callback.
        JieActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View rootView = JieActivity.currentActivity.findViewById(android.R.id.content);
                // A tip with a button stays up longer so there is time to tap it.
                Snackbar snackbar = Snackbar.make(rootView, message, buttonTitle != null ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(color);
                // This is the Material library's id for the message view. The null check allows
                // for a layout without it.
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                if (textView != null) {
                    // Five lines are allowed so that longer messages are not cut off at the
                    // default.
                    textView.setMaxLines(5);
                }
                if (buttonTitle != null) {
                    snackbar.setActionTextColor(JieColor.white);
                    snackbar.setAction(buttonTitle, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // callback must be non-null whenever buttonTitle is non-null.
                            callback.onComplete(view);
                        }
                    });
                }
                snackbar.show();
            }
        });
    }
}
