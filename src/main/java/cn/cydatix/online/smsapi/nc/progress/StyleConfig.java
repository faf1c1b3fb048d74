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
     * Field groups: padding of the container, TextView color and size, outer margins, and the
     * divider's spacing and height. They are package-private so that code in this package can read
     * them directly.
     */
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    int textColor, textSize;
    int marginLeft, marginTop, marginRight, marginBottom;
    int dividerMargin, dividerHeight;

    @Override
    public void applyDefaults(Context context) {
        // paddingLeft is a plain 4, not passed through DensityUtil.dip2px like the other spacings,
        // so it does not scale with screen density.
        paddingLeft = 4; paddingTop = DensityUtil.dip2px(context, 15);
        textColor = Color.parseColor("#999999"); textSize = 12;
        paddingRight = paddingBottom = DensityUtil.dip2px(context, 15);
        marginLeft = marginRight = DensityUtil.dip2px(context, 15);
        marginTop = 0; marginBottom = DensityUtil.dip2px(context, 7);
        dividerMargin = DensityUtil.dip2px(context, 7); dividerHeight = 0;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        paddingLeft = 4; paddingTop = DensityUtil.dip2px(context, 15);
        textColor = Color.parseColor("#999999"); textSize = 12;
        paddingRight = paddingBottom = DensityUtil.dip2px(context, 15);
        marginLeft = marginRight = DensityUtil.dip2px(context, 15);
        marginTop = 0; marginBottom = DensityUtil.dip2px(context, 7);
        dividerMargin = DensityUtil.dip2px(context, 7); dividerHeight = 0;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        paddingLeft = 4; paddingTop = DensityUtil.dip2px(context, 15);
        textColor = Color.parseColor("#999999"); textSize = 12;
        paddingRight = paddingBottom = DensityUtil.dip2px(context, 15);
        marginLeft = marginRight = DensityUtil.dip2px(context, 15);
        marginTop = 0; marginBottom = DensityUtil.dip2px(context, 7);
        dividerMargin = DensityUtil.dip2px(context, 7); dividerHeight = 0;
    }
}
