/*
 * Holds label and content column styling for list items, cached under id 100: sp text sizes, line
 * limits, pixel widths and margins, and ARGB colours. Only the two column widths change between
 * variants.
 */
package cn.cydatix.online.smsapi.nc.style;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.util.DensityUtil;

public class ItemStyle implements StyleProvider {
    public int contentTextSize;
    public int labelColor;
    public int labelTextSize;
    public int contentColor;
    public int contentMargin;
    public int labelMargin;
    public int contentMaxLines;
    /**
     * labelWidth plus contentWidth is 280dp, 260dp and 240dp in the default, compact and loose
     * variants; each narrower variant takes 10dp from each column.
     */
    public int contentWidth;
    public int labelWidth;
    public int paddingTop;
    public int labelMaxLines;

    @Override
    public void applyDefaults(Context context) {
        paddingTop = DensityUtil.dip2px(context, 10);

        // labelTextSize and contentTextSize are plain sp numbers. contentMaxLines is also a raw
        // number and does not go through dip2px.
        labelTextSize = 12;
        labelMaxLines = 2;
        labelWidth = DensityUtil.dip2px(context, 95);
        labelMargin = DensityUtil.dip2px(context, 15);
        labelColor = Color.parseColor("#999999");

        contentTextSize = 12;
        contentMaxLines = 4;
        contentWidth = DensityUtil.dip2px(context, 185);
        contentMargin = DensityUtil.dip2px(context, 15);
        contentColor = Color.parseColor("#333333");
    }

    @Override
    public void applyCompactDefaults(Context context) {
        paddingTop = DensityUtil.dip2px(context, 10);

        labelTextSize = 12;
        labelMaxLines = 2;
        // Both columns are 10dp narrower than in applyDefaults.
        labelWidth = DensityUtil.dip2px(context, 85);
        labelMargin = DensityUtil.dip2px(context, 15);
        labelColor = Color.parseColor("#999999");

        contentTextSize = 12;
        contentMaxLines = 4;
        contentWidth = DensityUtil.dip2px(context, 175);
        contentMargin = DensityUtil.dip2px(context, 15);
        contentColor = Color.parseColor("#333333");
    }

    @Override
    public void applyLooseDefaults(Context context) {
        paddingTop = DensityUtil.dip2px(context, 10);

        labelTextSize = 12;
        labelMaxLines = 2;
        // Another 10dp comes off each column.
        labelWidth = DensityUtil.dip2px(context, 75);
        labelMargin = DensityUtil.dip2px(context, 15);
        labelColor = Color.parseColor("#999999");

        contentTextSize = 12;
        contentMaxLines = 4;
        contentWidth = DensityUtil.dip2px(context, 165);
        contentMargin = DensityUtil.dip2px(context, 15);
        contentColor = Color.parseColor("#333333");
    }
}
