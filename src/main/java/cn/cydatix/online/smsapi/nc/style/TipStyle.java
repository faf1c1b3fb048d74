/*
 * Holds the text colour, sp text size and pixel margins for header and body rows, cached under id
 * 102. All three variants assign identical values, so these rows look the same at every dialog
 * width.
 */
package cn.cydatix.online.smsapi.nc.style;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.util.DensityUtil;

public class TipStyle implements StyleProvider {
    public int otherHeaderMarginTop;
    public int headerMarginBottom;
    public int headerMarginLeft;
    public int textColor;
    public int headerMarginTop;
    public int textSize;
    public int headerMarginRight;
    public int bodyMarginLeft;
    public int bodyMarginTop;
    public int bodyMarginRight;
    public int bodyMarginBottom;
    public int firstHeaderMarginTop;

    @Override
    public void applyDefaults(Context context) {
        // firstHeaderMarginTop is 13dp, 2dp less than otherHeaderMarginTop and headerMarginTop.
        firstHeaderMarginTop = DensityUtil.dip2px(context, 13);

        otherHeaderMarginTop = DensityUtil.dip2px(context, 15);
        headerMarginLeft = DensityUtil.dip2px(context, 15);
        headerMarginTop = DensityUtil.dip2px(context, 15);
        headerMarginRight = DensityUtil.dip2px(context, 15);

        // headerMarginBottom and bodyMarginBottom are zero, which means the same in any unit and
        // so skips dip2px.
        headerMarginBottom = 0;
        textColor = Color.parseColor("#333333");
        // textSize is a plain sp number and textColor an ARGB int.
        textSize = 12;

        // The body left margin is 24dp, 9dp more than headerMarginLeft; the right margins match at
        // 15dp.
        bodyMarginLeft = DensityUtil.dip2px(context, 24);
        bodyMarginTop = DensityUtil.dip2px(context, 5);
        bodyMarginRight = DensityUtil.dip2px(context, 15);
        bodyMarginBottom = 0;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        firstHeaderMarginTop = DensityUtil.dip2px(context, 13);

        otherHeaderMarginTop = DensityUtil.dip2px(context, 15);
        headerMarginLeft = DensityUtil.dip2px(context, 15);
        headerMarginTop = DensityUtil.dip2px(context, 15);
        headerMarginRight = DensityUtil.dip2px(context, 15);

        headerMarginBottom = 0;
        textColor = Color.parseColor("#333333");
        textSize = 12;

        bodyMarginLeft = DensityUtil.dip2px(context, 24);
        bodyMarginTop = DensityUtil.dip2px(context, 5);
        bodyMarginRight = DensityUtil.dip2px(context, 15);
        bodyMarginBottom = 0;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        firstHeaderMarginTop = DensityUtil.dip2px(context, 13);

        otherHeaderMarginTop = DensityUtil.dip2px(context, 15);
        headerMarginLeft = DensityUtil.dip2px(context, 15);
        headerMarginTop = DensityUtil.dip2px(context, 15);
        headerMarginRight = DensityUtil.dip2px(context, 15);

        headerMarginBottom = 0;
        textColor = Color.parseColor("#333333");
        textSize = 12;

        bodyMarginLeft = DensityUtil.dip2px(context, 24);
        bodyMarginTop = DensityUtil.dip2px(context, 5);
        bodyMarginRight = DensityUtil.dip2px(context, 15);
        bodyMarginBottom = 0;
    }
}
