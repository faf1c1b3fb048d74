/*
 * Holds the dialog frame's sizes for the three widths StyleManager supports, cached under id 0:
 * width, height, corner radius, paddings, button and footer sizes and content height limits, plus
 * a theme colour string and two flags. Only width differs between variants, and it is taken from
 * the same NCardViewHelper constant that StyleManager used to pick the variant.
 */
package cn.cydatix.online.smsapi.nc.style;

import android.content.Context;

import cn.cydatix.online.smsapi.NCardViewHelper;
import cn.cydatix.online.util.DensityUtil;

public class DialogStyle implements StyleProvider {
    /**
     * Pixel width of the dialog; SmsCardView sizes its layout to it and measures the subtitle
     * against it.
     */
    public int width;
    public int height;
    /**
     * 展开收起动画时长，毫秒
     */
    public int animationDuration;
    public int buttonHeight;
    public int contentSideInset;
    /**
     * A colour string that is not parsed here. The constructor sets it and the two flags, and no
     * apply method touches them, so they survive a width switch.
     */
    public String themeColor;
    public int frameCornerRadius;
    public int padding;
    public boolean showClose;
    public int buttonMargin;
    /**
     * 收起时显示的最大行数
     */
    public int collapsedMaxLines;
    public int maxContentHeight;
    public int minContentHeight;
    public boolean animationsEnabled;
    public int footerHeight;

    public DialogStyle() {
        themeColor = "#0085D0";
        showClose = true;
        animationsEnabled = true;
    }

    @Override
    public void applyDefaults(Context context) {
        // Each variant converts its own width constant, so width matches the dp value that
        // StyleManager chose.
        width = DensityUtil.dip2px(context, NCardViewHelper.CARD_WIDTH_300);
        height = DensityUtil.dip2px(context, 226);
        // animationDuration is in milliseconds and is not passed through dip2px.
        animationDuration = 400;
        frameCornerRadius = DensityUtil.dip2px(context, 7);
        padding = DensityUtil.dip2px(context, 10);
        // SmsCardView.fitTextSize subtracts this inset from both sides of width to get the
        // subtitle's text area.
        contentSideInset = DensityUtil.dip2px(context, 15);
        maxContentHeight = DensityUtil.dip2px(context, 200);
        buttonHeight = DensityUtil.dip2px(context, 60);
        buttonMargin = DensityUtil.dip2px(context, 15);

        // collapsedMaxLines is a plain line count and is not converted.
        collapsedMaxLines = 11;
        minContentHeight = DensityUtil.dip2px(context, 100);
        footerHeight = DensityUtil.dip2px(context, 56);
    }

    @Override
    public void applyCompactDefaults(Context context) {
        // Same values as applyDefaults except width.
        width = DensityUtil.dip2px(context, NCardViewHelper.CARD_WIDTH_280);
        height = DensityUtil.dip2px(context, 226);
        animationDuration = 400;
        frameCornerRadius = DensityUtil.dip2px(context, 7);
        padding = DensityUtil.dip2px(context, 10);
        contentSideInset = DensityUtil.dip2px(context, 15);
        maxContentHeight = DensityUtil.dip2px(context, 200);
        buttonHeight = DensityUtil.dip2px(context, 60);
        buttonMargin = DensityUtil.dip2px(context, 15);

        collapsedMaxLines = 11;
        minContentHeight = DensityUtil.dip2px(context, 100);
        footerHeight = DensityUtil.dip2px(context, 56);
    }

    @Override
    public void applyLooseDefaults(Context context) {
        // Same again, except width.
        width = DensityUtil.dip2px(context, NCardViewHelper.CARD_WIDTH_260);
        height = DensityUtil.dip2px(context, 226);
        animationDuration = 400;
        frameCornerRadius = DensityUtil.dip2px(context, 7);
        padding = DensityUtil.dip2px(context, 10);
        contentSideInset = DensityUtil.dip2px(context, 15);
        maxContentHeight = DensityUtil.dip2px(context, 200);
        buttonHeight = DensityUtil.dip2px(context, 60);
        buttonMargin = DensityUtil.dip2px(context, 15);

        collapsedMaxLines = 11;
        minContentHeight = DensityUtil.dip2px(context, 100);
        footerHeight = DensityUtil.dip2px(context, 56);
    }
}
