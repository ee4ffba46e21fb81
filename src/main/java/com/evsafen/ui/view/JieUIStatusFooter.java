package com.evsafen.ui.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieResource;

/**
 * 頁尾狀態列：左側說明文字，右側狀態值 (可啟用為按鈕)；建立時即加入頁面的 footerLayout 並顯示
 */
public class JieUIStatusFooter {

    public JieUIActivity activity = null;
    public ViewGroup statusFooterLayout = null;
    public TextView descTextView = null;
    public TextView valueTextView = null;
    /**
     * This mirrors whether enableValueButton or disableValueButton ran last.
     */
    public boolean enableValueButton = false;

    public JieUIStatusFooter(JieUIActivity activity) {
        this.activity = activity;
        int padding = EvsaFenTools.dpToPx(8);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 16dp at the sides and 8dp at the top and bottom.
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        layout.setMinimumHeight(EvsaFenTools.dpToPx(48));
        layout.setBackgroundColor(JieColor.primary);
        statusFooterLayout = layout;

        descTextView = new TextView(activity);
        descTextView.setTextColor(JieColor.white);
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // With width 0 and weight 1, the description takes whatever width is left, and the value
        // keeps its natural size at the right.
        layout.addView(descTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        valueTextView = new TextView(activity);
        valueTextView.setTextColor(JieColor.white);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        valueTextView.setGravity(Gravity.CENTER);
        // The 8dp sides and 4dp top and bottom give the rounded button background room around the
        // text.
        valueTextView.setPadding(padding, padding / 2, padding, padding / 2);
        layout.addView(valueTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Every new footer adds another row, and the footer area is shown even if it was hidden
        // before.
        activity.footerLayout.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.footerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 狀態值變成按鈕，按下時以狀態值的 View 呼叫 callback
     */
    public void enableValueButton(final JieCallback callback) {
        enableValueButton = true;
        valueTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(15), JieColor.accent));
        // Calling this again replaces the earlier listener. The callback receives valueTextView.
        valueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onComplete(view);
            }
        });
    }

    public void disableValueButton() {
        enableValueButton = false;
        valueTextView.setBackground(null);
        valueTextView.setOnClickListener(null);
        // Clearing the listener does not turn clickable off again, so that is done separately.
        valueTextView.setClickable(false);
    }
}
