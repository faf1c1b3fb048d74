/*
 * Holds the header sizes, margins, paddings, colours and corner radii that CardContent reads
 * directly through package-private fields. Each of the three apply methods assigns every field and
 * converts lengths from dp to pixels with DensityUtil for the given context, so whichever method
 * runs last decides the values. Until one of them runs, every field is zero or null.
 */
package cn.cydatix.online.smsapi.nc.card2;

import android.content.Context;
import android.graphics.Color;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

/**
 * 不同方式的短信样式定义
 */
public class CardStyle implements StyleProvider {

    /**
     * 头部的高度
     */
    int headerHeight;
    /**
     * icon的宽度及高度
     */
    int iconWidth;
    int iconHeight;

    /**
     * The left margin is 15 dp in every set and the other three icon margins are zero; vertical
     * placement comes from CENTER_VERTICAL in CardContent.
     */
    int iconMarginLeft;
    int iconMarginTop;
    int iconMarginRight;
    int iconMarginBottom;


    /**
     * 标题最大宽度
     */
    int titleMaxWidth;

    /**
     * 标题大小
     */
    int titleTextSize;
    /**
     * An ARGB colour int, set to opaque white in every set.
     */
    int titleColor;
    /**
     * Gap between the icon and the title: with the 15 dp icon margin and the 26 dp icon, the title
     * starts 15 + 26 + 7 = 48 dp from the left edge.
     */
    int titleMarginStart;
    int titleMarginTop;

    int titleMarginEnd;
    int titleMarginBottom;

    /**
     * 按钮大小
     */
    int actionWidth;
    int actionHeight;

    /**
     * 按钮边距
     */
    int actionPaddingLeft;
    /**
     * With 15 dp of left padding and 8 dp of right padding, the 43 dp share button leaves 43 - 15
     * - 8 = 20 dp of width for its image, and 60 - 20 - 20 = 20 dp of height.
     */
    int actionPaddingTop;
    int actionPaddingRight;
    int actionPaddingBottom;



    /**
     * 展开收缩样式
     */
    int expandWidth;
    int expandHeight;
    int expandPaddingLeft;
    int expandPaddingTop;

    int expandPaddingRight;
    int expandPaddingBottom;
    /**
     * 圆角
     */
    float[] cornerRadii;
    /**
     * 描边颜色
     */
    int strokeColor;

    /**
     * The three size sets differ only in titleMaxWidth: 149 dp here, 129 dp medium, 109 dp small.
     */
    @Override
    public void applyDefaults(Context context) {
        // headerHeight, actionHeight and expandHeight are all 60 dp, so both buttons fill the
        // height of the row.
        headerHeight = DensityUtil.dp2px(context, 60);
        iconWidth = DensityUtil.dp2px(context, 26);
        iconHeight = DensityUtil.dp2px(context, 26);
        iconMarginLeft = DensityUtil.dp2px(context, 15);
        iconMarginTop = 0;
        iconMarginRight = 0;
        iconMarginBottom = 0;
        // At its 149 dp maximum the title ends 48 + 149 = 197 dp from the left, and the share and
        // expand buttons take 43 + 60 = 103 dp on the right, 300 dp in all; the same sum is 280 dp
        // for the 129 dp set and 260 dp for the 109 dp set.
        titleMaxWidth = DensityUtil.dp2px(context, 149);
        // Not converted with dp2px, because CardContent passes it to TextView.setTextSize, which
        // reads it as sp.
        titleTextSize = 15;
        titleColor = Color.parseColor("#FFFFFF");
        titleMarginStart = DensityUtil.dp2px(context, 7);
        titleMarginTop = 0;
        titleMarginEnd = 0;
        titleMarginBottom = 0;
        actionWidth = DensityUtil.dp2px(context, 43);
        actionHeight = DensityUtil.dp2px(context, 60);
        actionPaddingLeft = DensityUtil.dp2px(context, 15);
        actionPaddingTop = DensityUtil.dp2px(context, 20);
        actionPaddingRight = DensityUtil.dp2px(context, 8);
        actionPaddingBottom = DensityUtil.dp2px(context, 20);
        // Expand button: 60 - 7 - 15 = 38 dp wide and 60 - 20 - 20 = 20 dp high for its image; the
        // 60 dp height equals headerHeight.
        expandWidth = DensityUtil.dp2px(context, 60);
        expandHeight = DensityUtil.dp2px(context, 60);
        expandPaddingLeft = DensityUtil.dp2px(context, 7);
        expandPaddingTop = DensityUtil.dp2px(context, 20);
        expandPaddingRight = DensityUtil.dp2px(context, 15);

        expandPaddingBottom = DensityUtil.dp2px(context, 20);

        // Eight values as x/y pairs per corner, in GradientDrawable order (top-left, top-right,
        // bottom-right, bottom-left): the top corners are 7 dp and the bottom corners are square.
        cornerRadii = new float[]{
                DensityUtil.dp2px(context, 7), DensityUtil.dp2px(context, 7),
                DensityUtil.dp2px(context, 7), DensityUtil.dp2px(context, 7),
                0, 0,
                0, 0
        };

        strokeColor = Color.parseColor("#f89f41");
    }

    /**
     * Assigns the same fields as applyDefaults; the sizes worked out there hold here too.
     */
    @Override
    public void applyCompactDefaults(Context context) {
        headerHeight = DensityUtil.dp2px(context, 60);
        iconWidth = DensityUtil.dp2px(context, 26);
        iconHeight = DensityUtil.dp2px(context, 26);
        iconMarginLeft = DensityUtil.dp2px(context, 15);
        iconMarginTop = 0;
        iconMarginRight = 0;
        iconMarginBottom = 0;
        titleMaxWidth = DensityUtil.dp2px(context, 129);
        titleTextSize = 15;
        titleColor = Color.parseColor("#FFFFFF");
        titleMarginStart = DensityUtil.dp2px(context, 7);
        titleMarginTop = 0;
        titleMarginEnd = 0;
        titleMarginBottom = 0;
        actionWidth = DensityUtil.dp2px(context, 43);
        actionHeight = DensityUtil.dp2px(context, 60);
        actionPaddingLeft = DensityUtil.dp2px(context, 15);
        actionPaddingTop = DensityUtil.dp2px(context, 20);
        actionPaddingRight = DensityUtil.dp2px(context, 8);
        actionPaddingBottom = DensityUtil.dp2px(context, 20);
        expandWidth = DensityUtil.dp2px(context, 60);
        expandHeight = DensityUtil.dp2px(context, 60);
        expandPaddingLeft = DensityUtil.dp2px(context, 7);
        expandPaddingTop = DensityUtil.dp2px(context, 20);
        expandPaddingRight = DensityUtil.dp2px(context, 15);

        expandPaddingBottom = DensityUtil.dp2px(context, 20);

        cornerRadii = new float[]{
                DensityUtil.dp2px(context, 7), DensityUtil.dp2px(context, 7),
                DensityUtil.dp2px(context, 7), DensityUtil.dp2px(context, 7),
                0, 0,
                0, 0
        };

        strokeColor = Color.parseColor("#f89f41");
    }

    @Override
    public void applyLooseDefaults(Context context) {
        headerHeight = DensityUtil.dp2px(context, 60);
        iconWidth = DensityUtil.dp2px(context, 26);
        iconHeight = DensityUtil.dp2px(context, 26);
        iconMarginLeft = DensityUtil.dp2px(context, 15);
        iconMarginTop = 0;
        iconMarginRight = 0;
        iconMarginBottom = 0;
        titleMaxWidth = DensityUtil.dp2px(context, 109);
        titleTextSize = 15;
        titleColor = Color.parseColor("#FFFFFF");
        titleMarginStart = DensityUtil.dp2px(context, 7);
        titleMarginTop = 0;
        titleMarginEnd = 0;
        titleMarginBottom = 0;
        actionWidth = DensityUtil.dp2px(context, 43);
        actionHeight = DensityUtil.dp2px(context, 60);
        actionPaddingLeft = DensityUtil.dp2px(context, 15);
        actionPaddingTop = DensityUtil.dp2px(context, 20);
        actionPaddingRight = DensityUtil.dp2px(context, 8);
        actionPaddingBottom = DensityUtil.dp2px(context, 20);
        expandWidth = DensityUtil.dp2px(context, 60);
        expandHeight = DensityUtil.dp2px(context, 60);
        expandPaddingLeft = DensityUtil.dp2px(context, 7);
        expandPaddingTop = DensityUtil.dp2px(context, 20);
        expandPaddingRight = DensityUtil.dp2px(context, 15);

        expandPaddingBottom = DensityUtil.dp2px(context, 20);

        cornerRadii = new float[]{
                DensityUtil.dp2px(context, 7), DensityUtil.dp2px(context, 7),
                DensityUtil.dp2px(context, 7), DensityUtil.dp2px(context, 7),
                0, 0,
                0, 0
        };

        strokeColor = Color.parseColor("#f89f41");

    }
}
