/*
 * Holds the popup's paddings, margins, text sizes and colors, which PopupViewImpl reads directly
 * through package-private fields when it builds its views. Spacings are dp values converted to
 * pixels with DensityUtil.dip2px, text sizes are plain numbers handed to setTextSize, and colors
 * are parsed ints. The three StyleProvider methods assign the same values, so every preset gives
 * the same look.
 */
package cn.cydatix.online.smsapi.nc.popup2;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

/**
 * 定制的PopupView样式
 * Popup内容相对位置/距离及常用TextView样式
 *
 */
public class PopupStyleConfig implements StyleProvider {
    /**
     * Padding of the outer layout; by default only the bottom is nonzero.
     */
    int paddingLeft, paddingRight, paddingTop, paddingBottom;

    int titleColor, titleSize, titleMarginLeft, titleMarginTop, titleMarginRight, titleMarginBottom;

    /**
     * contentMaxSize, contentMinSize and contentMinTextSize are font sizes that end the shrink
     * loop in PopupViewImpl.setContent, not pixel sizes.
     */
    int contentColor, contentTextSize, contentMaxSize, contentMinSize, contentMinTextSize, lineSpacingMultiplier;
    /**
     * Extra line spacing in pixels, kept as a float.
     */
    float lineSpacingExtra;
    int contentMarginLeft, contentMarginTop, contentMarginRight, contentMarginBottom;

    int toggleMarginLeft, toggleMarginTop, toggleMarginRight, toggleMarginBottom;
    /**
     * dividerHeight becomes the divider's layout height in pixels.
     */
    int tableMarginLeft, tableMarginTop, tableMarginRight, tableMarginBottom,
            dividerHeight, dividerMarginLeft, dividerMarginTop,
            dividerMarginRight, dividerMarginBottom;

    /**
     * Size and color of the bottom text line.
     */
    int bottomTextSize, bottomTextColor;
    int bottomMarginLeft, bottomMarginTop, bottomMarginRight, bottomMarginBottom;

    @Override
    public void applyDefaults(Context context) {
        paddingLeft = paddingTop = paddingRight = 0; paddingBottom = DensityUtil.dip2px(context, 15);

        // titleSize 12 goes to setTextSize as is, without dip2px.
        titleColor = Color.parseColor("#999999"); titleSize = 12;
        titleMarginLeft = titleMarginTop = titleMarginRight = DensityUtil.dip2px(context, 15);
        titleMarginBottom = DensityUtil.dip2px(context, 10);

        // contentTextSize (30) is the starting size for the shrink loop in
        // PopupViewImpl.setContent. lineSpacingMultiplier is passed to setLineSpacing there.
        contentColor = Color.BLACK; contentTextSize = 30; lineSpacingMultiplier = 1;
        lineSpacingExtra = DensityUtil.dip2px(context, 6);
        contentMarginLeft = contentMarginRight = contentMarginBottom = DensityUtil.dip2px(context, 15); contentMarginTop = 0;
        // Example: a text that fits in two lines stops shrinking at 22, one that fits in three
        // stops at 18, and the size never drops below 16.
        contentMaxSize = 22; contentMinSize = 18; contentMinTextSize = 16;

        // The table sits 5 dp below the header, with no side margins.
        tableMarginLeft = tableMarginRight = tableMarginBottom = 0; tableMarginTop = DensityUtil.dip2px(context, 5);
        toggleMarginLeft = toggleMarginTop = DensityUtil.dip2px(context, 15);
        toggleMarginRight = DensityUtil.dip2px(context, 7); toggleMarginBottom = 0;
        dividerHeight = DensityUtil.dip2px(context, 2);
        dividerMarginLeft = dividerMarginRight = dividerMarginBottom = 0; dividerMarginTop = DensityUtil.dip2px(context, 15);

        bottomTextSize = 12; bottomTextColor = Color.parseColor("#999999");
        bottomMarginLeft = bottomMarginRight = DensityUtil.dip2px(context, 15);
        bottomMarginTop = DensityUtil.dip2px(context, 10); bottomMarginBottom = 0;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        // Same values as applyDefaults; a distinct compact look needs its own numbers here.
        paddingLeft = paddingTop = paddingRight = 0; paddingBottom = DensityUtil.dip2px(context, 15);

        titleColor = Color.parseColor("#999999"); titleSize = 12;
        titleMarginLeft = titleMarginTop = titleMarginRight = DensityUtil.dip2px(context, 15);
        titleMarginBottom = DensityUtil.dip2px(context, 10);

        contentColor = Color.BLACK; contentTextSize = 30; lineSpacingMultiplier = 1;
        lineSpacingExtra = DensityUtil.dip2px(context, 6);
        contentMarginLeft = contentMarginRight = contentMarginBottom = DensityUtil.dip2px(context, 15); contentMarginTop = 0;
        contentMaxSize = 22; contentMinSize = 18; contentMinTextSize = 16;

        tableMarginLeft = tableMarginRight = tableMarginBottom = 0; tableMarginTop = DensityUtil.dip2px(context, 5);
        toggleMarginLeft = toggleMarginTop = DensityUtil.dip2px(context, 15);
        toggleMarginRight = DensityUtil.dip2px(context, 7); toggleMarginBottom = 0;
        dividerHeight = DensityUtil.dip2px(context, 2);
        dividerMarginLeft = dividerMarginRight = dividerMarginBottom = 0; dividerMarginTop = DensityUtil.dip2px(context, 15);

        bottomTextSize = 12; bottomTextColor = Color.parseColor("#999999");
        bottomMarginLeft = bottomMarginRight = DensityUtil.dip2px(context, 15);
        bottomMarginTop = DensityUtil.dip2px(context, 10); bottomMarginBottom = 0;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        // Same values again; a distinct loose look needs its own numbers here.
        paddingLeft = paddingTop = paddingRight = 0; paddingBottom = DensityUtil.dip2px(context, 15);

        titleColor = Color.parseColor("#999999"); titleSize = 12;
        titleMarginLeft = titleMarginTop = titleMarginRight = DensityUtil.dip2px(context, 15);
        titleMarginBottom = DensityUtil.dip2px(context, 10);

        contentColor = Color.BLACK; contentTextSize = 30; lineSpacingMultiplier = 1;
        lineSpacingExtra = DensityUtil.dip2px(context, 6);
        contentMarginLeft = contentMarginRight = contentMarginBottom = DensityUtil.dip2px(context, 15); contentMarginTop = 0;
        contentMaxSize = 22; contentMinSize = 18; contentMinTextSize = 16;

        tableMarginLeft = tableMarginRight = tableMarginBottom = 0; tableMarginTop = DensityUtil.dip2px(context, 5);
        toggleMarginLeft = toggleMarginTop = DensityUtil.dip2px(context, 15);
        toggleMarginRight = DensityUtil.dip2px(context, 7); toggleMarginBottom = 0;
        dividerHeight = DensityUtil.dip2px(context, 2);
        dividerMarginLeft = dividerMarginRight = dividerMarginBottom = 0; dividerMarginTop = DensityUtil.dip2px(context, 15);

        bottomTextSize = 12; bottomTextColor = Color.parseColor("#999999");
        bottomMarginLeft = bottomMarginRight = DensityUtil.dip2px(context, 15);
        bottomMarginTop = DensityUtil.dip2px(context, 10); bottomMarginBottom = 0;
    }
}
