/*
 * Holds the expandable card's padding, text, toggle and watermark sizes, which ExpandableCardView
 * reads directly through package-private fields. The three apply methods assign identical values,
 * so every profile renders this card the same way.
 */
package cn.cydatix.online.smsapi.nc.expand2;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class ExpandableStyle implements StyleProvider {
    //  expandable
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int textSize;
    int textColor;
    int lineSpacingExtra;
    float lineSpacingMultiplier;
    int toggleTopMargin;
    int toggleTextSize;
    //  water mark
    int watermarkWidth;
    int watermarkHeight;

    @Override
    public void applyDefaults(Context context) {
        // Spacing and sizes pass through DensityUtil.dp2px. textSize and toggleTextSize stay plain
        // numbers, and textSize goes to TextView.setTextSize, which reads it as sp.
        paddingLeft = DensityUtil.dp2px(context, 15);
        paddingTop = DensityUtil.dp2px(context, 15);
        paddingRight = DensityUtil.dp2px(context, 15);
        paddingBottom = DensityUtil.dp2px(context, 15);
        textSize = 12;
        textColor = Color.parseColor("#4A4A4A");
        lineSpacingExtra = 0;
        // With zero extra spacing, each line takes 1.5 times its normal height.
        lineSpacingMultiplier = 1.5f;
        toggleTopMargin = DensityUtil.dp2px(context, 15);
        toggleTextSize = 12;
        // The watermark box is 79 by 49 dp, and the ImageView scales the bitmap into it.
        watermarkWidth = DensityUtil.dp2px(context, 79);
        watermarkHeight = DensityUtil.dp2px(context, 49);
    }

    @Override
    public void applyCompactDefaults(Context context) {
        // Same values as applyDefaults. Each profile is set separately, so editing one leaves the
        // others unchanged.
        paddingLeft = DensityUtil.dp2px(context, 15);
        paddingTop = DensityUtil.dp2px(context, 15);
        paddingRight = DensityUtil.dp2px(context, 15);
        paddingBottom = DensityUtil.dp2px(context, 15);
        textSize = 12;
        textColor = Color.parseColor("#4A4A4A");
        lineSpacingExtra = 0;
        lineSpacingMultiplier = 1.5f;
        toggleTopMargin = DensityUtil.dp2px(context, 15);
        toggleTextSize = 12;
        watermarkWidth = DensityUtil.dp2px(context, 79);
        watermarkHeight = DensityUtil.dp2px(context, 49);
    }

    @Override
    public void applyLooseDefaults(Context context) {
        paddingLeft = DensityUtil.dp2px(context, 15);
        paddingTop = DensityUtil.dp2px(context, 15);
        paddingRight = DensityUtil.dp2px(context, 15);
        paddingBottom = DensityUtil.dp2px(context, 15);
        textSize = 12;
        textColor = Color.parseColor("#4A4A4A");
        lineSpacingExtra = 0;
        lineSpacingMultiplier = 1.5f;
        toggleTopMargin = DensityUtil.dp2px(context, 15);
        toggleTextSize = 12;
        watermarkWidth = DensityUtil.dp2px(context, 79);
        watermarkHeight = DensityUtil.dp2px(context, 49);
    }
}
