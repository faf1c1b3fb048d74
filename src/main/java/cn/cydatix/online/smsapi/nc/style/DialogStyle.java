package cn.cydatix.online.smsapi.nc.style;

import android.content.Context;

import cn.cydatix.online.util.DensityUtil;

/**
 * Holds the shared dialog frame dimensions, cached under style id 0. Most values are pixels from
 * dip2px. The apply methods differ only in width.
 */
public class DialogStyle implements StyleProvider {
    public int width;
    public int height;
    /**
     * 弹窗内容最大高度
     */
    public int maxHeight;
    public int buttonHeight;
    public int cornerRadius;
    public String themeColor;
    public int margin;
    public int padding;
    public boolean showClose;
    public int buttonMargin;
    /**
     * 标题大小
     */
    public int titleSize;
    public int minHeight;
    public int buttonWidth;
    public boolean dimBackground;
    public int footerHeight;

    /**
     * The constructor sets values that do not depend on width. None of the apply methods resets
     * them, so they survive updateDialogWidth.
     */
    public DialogStyle() {
        themeColor = "#0085D0";
        showClose = true;
        dimBackground = true;
    }

    @Override
    public void applyDefaults(Context context) {
        // Width follows the dialog width bucket: 300dp here, 280dp in compact and 260dp in loose.
        width = DensityUtil.dip2px(context, 300);
        height = DensityUtil.dip2px(context, 226);
        // Unlike the other heights, maxHeight is a raw number and is not passed through dip2px.
        maxHeight = 400;
        margin = DensityUtil.dip2px(context, 7);
        padding = DensityUtil.dip2px(context, 10);
        // SmsCardView.fitTextSize subtracts this radius from both sides of width to get the
        // subtitle's text area.
        cornerRadius = DensityUtil.dip2px(context, 15);
        minHeight = DensityUtil.dip2px(context, 200);
        buttonHeight = DensityUtil.dip2px(context, 60);
        buttonMargin = DensityUtil.dip2px(context, 15);

        // titleSize is a plain sp number and is not converted.
        titleSize = 11;
        buttonWidth = DensityUtil.dip2px(context, 100);
        footerHeight = DensityUtil.dip2px(context, 56);
    }

    @Override
    public void applyCompactDefaults(Context context) {
        width = DensityUtil.dip2px(context, 280);
        height = DensityUtil.dip2px(context, 226);
        maxHeight = 400;
        margin = DensityUtil.dip2px(context, 7);
        padding = DensityUtil.dip2px(context, 10);
        cornerRadius = DensityUtil.dip2px(context, 15);
        minHeight = DensityUtil.dip2px(context, 200);
        buttonHeight = DensityUtil.dip2px(context, 60);
        buttonMargin = DensityUtil.dip2px(context, 15);

        titleSize = 11;
        buttonWidth = DensityUtil.dip2px(context, 100);
        footerHeight = DensityUtil.dip2px(context, 56);
    }

    @Override
    public void applyLooseDefaults(Context context) {
        width = DensityUtil.dip2px(context, 260);
        height = DensityUtil.dip2px(context, 226);
        maxHeight = 400;
        margin = DensityUtil.dip2px(context, 7);
        padding = DensityUtil.dip2px(context, 10);
        cornerRadius = DensityUtil.dip2px(context, 15);
        minHeight = DensityUtil.dip2px(context, 200);
        buttonHeight = DensityUtil.dip2px(context, 60);
        buttonMargin = DensityUtil.dip2px(context, 15);

        titleSize = 11;
        buttonWidth = DensityUtil.dip2px(context, 100);
        footerHeight = DensityUtil.dip2px(context, 56);
    }
}
