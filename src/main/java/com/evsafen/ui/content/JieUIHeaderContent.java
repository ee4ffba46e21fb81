package com.evsafen.ui.content;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;

/**
 * 標頭內容：左側圖示，右側標題與描述，排在工具列下方
 */
public abstract class JieUIHeaderContent extends JieUIContent {

    public ImageView headerIconImageView = null;
    public TextView headerTitleTextView = null;
    public TextView headerDescTextView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Padding is 16dp on left, right and bottom only. With bottom gravity the icon and text
        // sit on the lower edge.
        int padding = EvsaFenTools.dpToPx(16);

        LinearLayout headerLayout = new LinearLayout(inflater.getContext());
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(Gravity.BOTTOM);
        headerLayout.setPadding(padding, 0, padding, padding);

        headerIconImageView = new ImageView(inflater.getContext());
        // Square 56dp icon with a 16dp gap before the text column.
        int iconSize = EvsaFenTools.dpToPx(56);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.setMargins(0, 0, padding, 0);
        headerLayout.addView(headerIconImageView, iconParams);

        LinearLayout textLayout = new LinearLayout(inflater.getContext());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the text column take all width left after the icon.
        headerLayout.addView(textLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        headerTitleTextView = new TextView(inflater.getContext());
        headerTitleTextView.setTextColor(JieColor.white);
        headerTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Long titles wrap to at most two lines.
        headerTitleTextView.setMaxLines(2);
        textLayout.addView(headerTitleTextView);

        headerDescTextView = new TextView(inflater.getContext());
        headerDescTextView.setTextColor(JieColor.white);
        headerDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textLayout.addView(headerDescTextView);

        // Built in code, so the three view fields are set before onViewCreated calls initView.
        return headerLayout;
    }
}
