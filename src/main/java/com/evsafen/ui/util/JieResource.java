package com.evsafen.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.evsafen.ui.activity.JieActivity;

/**
 * 資源工具，需要 JieActivity.currentActivity 已建立
 */
public class JieResource {

    public static String getString(int resourceId) {
        return JieActivity.currentActivity.getString(resourceId);
    }

    /**
     * 以名稱取得 drawable 資源 ID，找不到時為 0
     */
    public static int getDrawableByName(String name) {
        return JieActivity.currentActivity.getResources().getIdentifier(name, "drawable", JieActivity.currentActivity.getPackageName());
    }

    public static Drawable getRadiusDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable getRadiusDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        // The cast holds because the two-argument overload always builds a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) getRadiusDrawable(radius, color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * 地圖標記：指定顏色的圓形，中間為白色圖示
     */
    public static Bitmap getCircleMapMarkerBitmap(int iconResource, int color) {
        // The bitmap is 36dp square and the icon is inset 7dp on every side, so the icon fills the
        // middle 22dp square.
        int size = EvsaFenTools.dpToPx(36);
        int padding = EvsaFenTools.dpToPx(7);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        // When no drawable comes back, the marker is just the plain coloured circle.
        Drawable icon = ContextCompat.getDrawable(JieActivity.currentActivity, iconResource);
        if (icon != null) {
            // mutate() gives this drawable its own state, so the white filter does not tint other
            // uses of the same resource.
            icon = icon.mutate();
            // SRC_IN keeps the icon's shape from its alpha and paints every pixel white.
            icon.setColorFilter(JieColor.white, PorterDuff.Mode.SRC_IN);
            icon.setBounds(padding, padding, size - padding, size - padding);
            icon.draw(canvas);
        }
        return bitmap;
    }
}
