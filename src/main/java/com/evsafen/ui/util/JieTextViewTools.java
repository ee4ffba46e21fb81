/*
 * Small static helpers that set a TextView's text size in sp, shrink it according to how many
 * lines the text wraps to, and switch its weight between bold and normal.
 */
package com.evsafen.ui.util;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.evsafen.ui.handler.JieCallback;

public class JieTextViewTools {
    public static void setSize(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
    
    public static void setAutoSize(TextView textView, int largeSize, int middleSize, int smallSize) {
        // The check is deferred through JieDelayCall because getLineCount reports 0 until the view
        // has been laid out.
        JieDelayCall.delay(0.05, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                // Zero or one line gets largeSize, exactly two gets middleSize, and three or more
                // gets smallSize.
                if (textView.getLineCount() <= 1) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeSize);
                }else if (textView.getLineCount() == 2) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, middleSize);
                }else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallSize);
                }
            }
        });
    }

    public static void setBold(TextView textView) {
        setBold(textView, true);
    }
    public static void setBold(TextView textView, boolean bold) {
        if (bold) {
            // A null typeface keeps the default family and changes only the style.
            textView.setTypeface(null, Typeface.BOLD);
        }else {
            textView.setTypeface(null, Typeface.NORMAL);
        }
    }
}
