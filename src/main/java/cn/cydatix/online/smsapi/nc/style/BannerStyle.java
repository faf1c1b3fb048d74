/*
 * Fills the banner's colours, pixel sizes and margins for the three dialog widths chosen by
 * StyleManager.applyStyle; the compact and loose variants assign identical values.
 */
package cn.cydatix.online.smsapi.nc.style;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.util.DensityUtil;

/**
 * Holds the banner layout values, cached under style id 101. Colours are the same in all three
 * variants. barWidth shrinks from 128dp to 120dp and textSize from 12 to 10 in the compact and
 * loose variants.
 */
public class BannerStyle implements StyleProvider {
    /**
     * textSize is a plain sp number, the colour fields hold ARGB ints from Color.parseColor, and
     * every other int is a pixel value from dip2px.
     */
    public int textSize;
    public int primaryColor;
    public int accentColor;
    public int marginStart;
    /**
     * barWidth and barHeight are pixels; barWidth is the only pixel value that differs between
     * variants.
     */
    public int barWidth;
    public int barHeight;
    public int marginTop;
    public int spacingMedium;
    public int marginEnd;
    public int spacingLarge;
    public int titleMarginStart;
    public int titleMarginTop;
    public int titleMarginBottom;
    public int trackColor;
    public int titleMarginEnd;
    public int textColor;
    public int marginBottom;
    public int labelMarginStart;
    public int barMarginStart;

    @Override
    public void applyDefaults(Context context) {
        trackColor = Color.parseColor("#D1D1D1");
        primaryColor = Color.parseColor("#29C4FC");
        accentColor = Color.parseColor("#038EFF");

        // Pixel values come from DensityUtil.dip2px with the given context; they are fixed when
        // this method runs and are not recomputed until the next apply call.
        barWidth = DensityUtil.dip2px(context, 128);
        barHeight = DensityUtil.dip2px(context, 9);
        spacingMedium = DensityUtil.dip2px(context, 15);
        spacingLarge = DensityUtil.dip2px(context, 19);

        titleMarginStart = DensityUtil.dip2px(context, 15);
        titleMarginTop = DensityUtil.dip2px(context, 19);
        titleMarginEnd = DensityUtil.dip2px(context, 15);

        titleMarginBottom = 0;
        marginStart = DensityUtil.dip2px(context, 15);
        marginTop = DensityUtil.dip2px(context, 9);
        marginEnd = DensityUtil.dip2px(context, 15);
        marginBottom = 0;
        barMarginStart = DensityUtil.dip2px(context, 9);
        labelMarginStart = DensityUtil.dip2px(context, 20);

        textSize = 12;
        textColor = Color.parseColor("#5C5C5C");
    }

    @Override
    public void applyCompactDefaults(Context context) {
        trackColor = Color.parseColor("#D1D1D1");
        primaryColor = Color.parseColor("#29C4FC");
        accentColor = Color.parseColor("#038EFF");

        barWidth = DensityUtil.dip2px(context, 120);
        barHeight = DensityUtil.dip2px(context, 9);
        spacingMedium = DensityUtil.dip2px(context, 15);
        spacingLarge = DensityUtil.dip2px(context, 19);

        titleMarginStart = DensityUtil.dip2px(context, 15);
        titleMarginTop = DensityUtil.dip2px(context, 19);
        titleMarginEnd = DensityUtil.dip2px(context, 15);

        titleMarginBottom = 0;
        marginStart = DensityUtil.dip2px(context, 15);
        marginTop = DensityUtil.dip2px(context, 9);
        marginEnd = DensityUtil.dip2px(context, 15);
        marginBottom = 0;
        barMarginStart = DensityUtil.dip2px(context, 9);
        labelMarginStart = DensityUtil.dip2px(context, 20);

        textSize = 10;
        textColor = Color.parseColor("#5C5C5C");
    }

    @Override
    public void applyLooseDefaults(Context context) {
        trackColor = Color.parseColor("#D1D1D1");
        primaryColor = Color.parseColor("#29C4FC");
        accentColor = Color.parseColor("#038EFF");

        barWidth = DensityUtil.dip2px(context, 120);
        barHeight = DensityUtil.dip2px(context, 9);
        spacingMedium = DensityUtil.dip2px(context, 15);
        spacingLarge = DensityUtil.dip2px(context, 19);

        titleMarginStart = DensityUtil.dip2px(context, 15);
        titleMarginTop = DensityUtil.dip2px(context, 19);
        titleMarginEnd = DensityUtil.dip2px(context, 15);

        titleMarginBottom = 0;
        marginStart = DensityUtil.dip2px(context, 15);
        marginTop = DensityUtil.dip2px(context, 9);
        marginEnd = DensityUtil.dip2px(context, 15);
        marginBottom = 0;
        barMarginStart = DensityUtil.dip2px(context, 9);
        labelMarginStart = DensityUtil.dip2px(context, 20);

        textSize = 10;
        textColor = Color.parseColor("#5C5C5C");
    }
}
