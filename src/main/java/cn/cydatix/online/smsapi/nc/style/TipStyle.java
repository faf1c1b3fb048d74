package cn.cydatix.online.smsapi.nc.style;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.util.DensityUtil;

/**
 * Holds the tip layout values, cached under style id 102. All three variants are identical, so the
 * tip looks the same at every dialog width.
 */
public class TipStyle implements StyleProvider {
    public int marginLeft;
    public int shadowRadius;
    public int marginRight;
    public int textColor;
    public int marginTop;
    public int textSize;
    public int marginBottom;
    public int iconSize;
    public int iconSpacing;
    public int iconMargin;
    public int elevation;
    public int paddingTop;

    @Override
    public void applyDefaults(Context context) {
        // Spacing values are pixels from dip2px. textSize is a plain sp number.
        paddingTop = DensityUtil.dip2px(context, 13);

        marginLeft = DensityUtil.dip2px(context, 15);
        marginRight = DensityUtil.dip2px(context, 15);
        marginTop = DensityUtil.dip2px(context, 15);
        marginBottom = DensityUtil.dip2px(context, 15);

        // shadowRadius and elevation are zero, which means the same in any unit and so skips
        // dip2px.
        shadowRadius = 0;
        textColor = Color.parseColor("#333333");
        textSize = 12;

        iconSize = DensityUtil.dip2px(context, 24);
        iconSpacing = DensityUtil.dip2px(context, 5);
        iconMargin = DensityUtil.dip2px(context, 15);
        elevation = 0;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        paddingTop = DensityUtil.dip2px(context, 13);

        marginLeft = DensityUtil.dip2px(context, 15);
        marginRight = DensityUtil.dip2px(context, 15);
        marginTop = DensityUtil.dip2px(context, 15);
        marginBottom = DensityUtil.dip2px(context, 15);

        shadowRadius = 0;
        textColor = Color.parseColor("#333333");
        textSize = 12;

        iconSize = DensityUtil.dip2px(context, 24);
        iconSpacing = DensityUtil.dip2px(context, 5);
        iconMargin = DensityUtil.dip2px(context, 15);
        elevation = 0;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        paddingTop = DensityUtil.dip2px(context, 13);

        marginLeft = DensityUtil.dip2px(context, 15);
        marginRight = DensityUtil.dip2px(context, 15);
        marginTop = DensityUtil.dip2px(context, 15);
        marginBottom = DensityUtil.dip2px(context, 15);

        shadowRadius = 0;
        textColor = Color.parseColor("#333333");
        textSize = 12;

        iconSize = DensityUtil.dip2px(context, 24);
        iconSpacing = DensityUtil.dip2px(context, 5);
        iconMargin = DensityUtil.dip2px(context, 15);
        elevation = 0;
    }
}
