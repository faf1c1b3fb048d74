package cn.cydatix.online.smsapi.nc.style;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.util.DensityUtil;

/**
 * Holds the banner layout values, cached under style id 101. Colours are the same in all three
 * variants. imageWidth shrinks from 128dp to 120dp and textSize from 12 to 10 in the compact and
 * loose variants.
 */
public class BannerStyle implements StyleProvider {
    public int textSize;
    public int primaryColor;
    public int accentColor;
    public int marginStart;
    public int imageWidth;
    public int spacingSmall;
    public int marginTop;
    public int spacingMedium;
    public int marginEnd;
    public int spacingLarge;
    public int paddingStart;
    public int lineHeight;
    public int strokeWidth;
    public int borderColor;
    public int paddingEnd;
    public int textColor;
    public int marginBottom;
    public int iconSize;
    public int iconSpacing;

    @Override
    public void applyDefaults(Context context) {
        borderColor = Color.parseColor("#D1D1D1");
        primaryColor = Color.parseColor("#29C4FC");
        accentColor = Color.parseColor("#038EFF");

        // Pixel dimensions come from dip2px, so the same dp value gives different pixel counts on
        // different densities.
        imageWidth = DensityUtil.dip2px(context, 128);
        spacingSmall = DensityUtil.dip2px(context, 9);
        spacingMedium = DensityUtil.dip2px(context, 15);
        spacingLarge = DensityUtil.dip2px(context, 19);

        paddingStart = DensityUtil.dip2px(context, 15);
        lineHeight = DensityUtil.dip2px(context, 19);
        paddingEnd = DensityUtil.dip2px(context, 15);

        // Zero values skip dip2px because zero is the same in any unit.
        strokeWidth = 0;
        marginStart = DensityUtil.dip2px(context, 15);
        marginTop = DensityUtil.dip2px(context, 9);
        marginEnd = DensityUtil.dip2px(context, 15);
        marginBottom = 0;
        iconSpacing = DensityUtil.dip2px(context, 9);
        iconSize = DensityUtil.dip2px(context, 20);

        // textSize is a plain sp number for setTextSize. Only the default variant uses 12.
        textSize = 12;
        textColor = Color.parseColor("#5C5C5C");
    }

    @Override
    public void applyCompactDefaults(Context context) {
        borderColor = Color.parseColor("#D1D1D1");
        primaryColor = Color.parseColor("#29C4FC");
        accentColor = Color.parseColor("#038EFF");

        imageWidth = DensityUtil.dip2px(context, 120);
        spacingSmall = DensityUtil.dip2px(context, 9);
        spacingMedium = DensityUtil.dip2px(context, 15);
        spacingLarge = DensityUtil.dip2px(context, 19);

        paddingStart = DensityUtil.dip2px(context, 15);
        lineHeight = DensityUtil.dip2px(context, 19);
        paddingEnd = DensityUtil.dip2px(context, 15);

        strokeWidth = 0;
        marginStart = DensityUtil.dip2px(context, 15);
        marginTop = DensityUtil.dip2px(context, 9);
        marginEnd = DensityUtil.dip2px(context, 15);
        marginBottom = 0;
        iconSpacing = DensityUtil.dip2px(context, 9);
        iconSize = DensityUtil.dip2px(context, 20);

        // The narrower dialogs use the smaller 10sp text.
        textSize = 10;
        textColor = Color.parseColor("#5C5C5C");
    }

    @Override
    public void applyLooseDefaults(Context context) {
        borderColor = Color.parseColor("#D1D1D1");
        primaryColor = Color.parseColor("#29C4FC");
        accentColor = Color.parseColor("#038EFF");

        imageWidth = DensityUtil.dip2px(context, 120);
        spacingSmall = DensityUtil.dip2px(context, 9);
        spacingMedium = DensityUtil.dip2px(context, 15);
        spacingLarge = DensityUtil.dip2px(context, 19);

        paddingStart = DensityUtil.dip2px(context, 15);
        lineHeight = DensityUtil.dip2px(context, 19);
        paddingEnd = DensityUtil.dip2px(context, 15);

        strokeWidth = 0;
        marginStart = DensityUtil.dip2px(context, 15);
        marginTop = DensityUtil.dip2px(context, 9);
        marginEnd = DensityUtil.dip2px(context, 15);
        marginBottom = 0;
        iconSpacing = DensityUtil.dip2px(context, 9);
        iconSize = DensityUtil.dip2px(context, 20);

        textSize = 10;
        textColor = Color.parseColor("#5C5C5C");
    }
}
