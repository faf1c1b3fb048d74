package cn.cydatix.online.smsapi.nc.progress;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

/**
 * 内容相对位置/距离及常用TextView样式
 *
 */
public class StyleConfig implements StyleProvider {
    /**
     * Field groups: the collapsed row limit and paddings, TextView color and size, margins
     * including the toggle's left and top, and the toggle's right and bottom margins. They are
     * package-private so that code in this package can read them directly.
     */
    int maxCollapsedRows, bottomPadding, paddingRight, paddingBottom;
    int textColor, textSize;
    int marginLeft, marginTop, toggleMarginLeft, toggleMarginTop;
    int toggleMarginRight, toggleMarginBottom;

    @Override
    public void applyDefaults(Context context) {
        // maxCollapsedRows is a row count, a plain 4, and is not passed through DensityUtil.dip2px
        // like the spacings.
        maxCollapsedRows = 4; bottomPadding = DensityUtil.dip2px(context, 15);
        textColor = Color.parseColor("#999999"); textSize = 12;
        paddingRight = paddingBottom = DensityUtil.dip2px(context, 15);
        marginLeft = toggleMarginLeft = DensityUtil.dip2px(context, 15);
        marginTop = 0; toggleMarginTop = DensityUtil.dip2px(context, 7);
        toggleMarginRight = DensityUtil.dip2px(context, 7); toggleMarginBottom = 0;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        maxCollapsedRows = 4; bottomPadding = DensityUtil.dip2px(context, 15);
        textColor = Color.parseColor("#999999"); textSize = 12;
        paddingRight = paddingBottom = DensityUtil.dip2px(context, 15);
        marginLeft = toggleMarginLeft = DensityUtil.dip2px(context, 15);
        marginTop = 0; toggleMarginTop = DensityUtil.dip2px(context, 7);
        toggleMarginRight = DensityUtil.dip2px(context, 7); toggleMarginBottom = 0;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        maxCollapsedRows = 4; bottomPadding = DensityUtil.dip2px(context, 15);
        textColor = Color.parseColor("#999999"); textSize = 12;
        paddingRight = paddingBottom = DensityUtil.dip2px(context, 15);
        marginLeft = toggleMarginLeft = DensityUtil.dip2px(context, 15);
        marginTop = 0; toggleMarginTop = DensityUtil.dip2px(context, 7);
        toggleMarginRight = DensityUtil.dip2px(context, 7); toggleMarginBottom = 0;
    }
}
