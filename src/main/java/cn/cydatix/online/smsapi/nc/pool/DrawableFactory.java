package cn.cydatix.online.smsapi.nc.pool;

import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {

    /**
     * radii takes eight values, two per corner, starting top-left and going clockwise.
     */
    public static GradientDrawable createDrawable(int fillColor, int strokeWidth, int strokeColor, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
