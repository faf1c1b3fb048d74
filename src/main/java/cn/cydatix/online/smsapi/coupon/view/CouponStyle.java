/*
 * Holds the colors and sizes that CouponCardView reads directly through package access. Each of
 * the three default methods converts dp values for the given context and sets all 24 size fields.
 * The three sets differ only in the body's top margin and width, the toggle margins, and, in the
 * loose set, the divider's right margin. Colors keep their field initializers in all three.
 */
package cn.cydatix.online.smsapi.coupon.view;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class CouponStyle implements StyleProvider {

    /**
     * Each must be a string that Color.parseColor accepts; otherwise the card view throws
     * IllegalArgumentException when it applies the color.
     */
    String validityLabelColor = "#999999"; // 有效期标签字色
    String validityTextColor = "#999999"; // 有效期字色
    String titleColor = "#AC2A29"; // 标题字色
    String backgroundColor = "#ffffff"; // 背景色
    String contentTextColor = "#666666"; // 正文字色
    /**
     * Text sizes are plain numbers, not dpToPx results, because the card view passes them to
     * TextView.setTextSize, which treats them as sp.
     */
    int validityLabelTextSize; // 有效期标签字号
    int validityLabelLeftMargin; // 有效期标签左边距
    int validityLabelTopMargin; // 有效期标签上边距
    int validityTextSize; // 有效期字号
    int validityRightMargin;
    int validityTopMargin; // 有效期上边距
    int titleTextSize; // 标题字号
    int titleLeftMargin; // 标题左边距
    int titleTopMargin; // 标题上边距
    int titleRightMargin; // 标题右边距
    int dividerTopMargin; // 水平线上边距
    int dividerHeight;
    int dividerLeftMargin;
    int dividerRightMargin;
    int contentRightMargin;
    int contentTopMargin;
    int contentTextSize; // 正文字号
    int contentWidth;
    int contentPaddingLeft; // 正文左边距
    int contentPaddingTop; // 正文上边距
    int contentPaddingRight; // 正文右边距
    int contentPaddingBottom; // 正文下边距
    int toggleLeftMargin;
    int toggleTopMargin;

    @Override
    public void applyDefaults(Context context) {
        // Margins and widths are stored as pixels for this context's display, so the same set
        // gives different pixel values on different screens.
        int dp5 = DensityUtil.dpToPx(context, 5);
        DensityUtil.dpToPx(context, 6);
        int dp7 = DensityUtil.dpToPx(context, 7);
        DensityUtil.dpToPx(context, 8);
        int dp10 = DensityUtil.dpToPx(context, 10);
        DensityUtil.dpToPx(context, 12);
        int dp13 = DensityUtil.dpToPx(context, 13);
        int dp15 = DensityUtil.dpToPx(context, 15);
        DensityUtil.dpToPx(context, 18);
        int dp30 = DensityUtil.dpToPx(context, 30);
        int dp34 = DensityUtil.dpToPx(context, 34);
        int dp37 = DensityUtil.dpToPx(context, 37);
        DensityUtil.dpToPx(context, 39);
        int dp270 = DensityUtil.dpToPx(context, 270);

        validityLabelTextSize = 12;
        validityLabelLeftMargin = dp15;
        validityLabelTopMargin = dp10;
        validityTextSize = 12;
        validityRightMargin = dp7;
        validityTopMargin = dp10;
        titleTextSize = 20;
        titleLeftMargin = dp15;
        titleTopMargin = dp13;
        titleRightMargin = dp15;
        dividerTopMargin = dp10;
        // Holds the raw number 12 rather than a converted pixel value.
        dividerHeight = 12;
        dividerLeftMargin = dp15;
        dividerRightMargin = dp10;
        contentRightMargin = dp15;
        // The body's top margin is 30dp here and 32dp in the compact and loose sets.
        contentTopMargin = dp30;
        contentTextSize = 12;
        // The widest body of the three sets: 270dp, against 250dp in compact and 230dp in loose.
        contentWidth = dp270;
        contentPaddingLeft = dp15;
        contentPaddingTop = dp5;
        contentPaddingRight = dp15;
        contentPaddingBottom = dp10;
        // Toggle margins shrink from set to set: 37/34dp here, 34/32dp in compact, 32/30dp in
        // loose.
        toggleLeftMargin = dp37;
        toggleTopMargin = dp34;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        // Matches applyDefaults except for the body's top margin, the body width and the toggle
        // margins.
        int dp5 = DensityUtil.dpToPx(context, 5);
        DensityUtil.dpToPx(context, 6);
        int dp7 = DensityUtil.dpToPx(context, 7);
        DensityUtil.dpToPx(context, 8);
        int dp10 = DensityUtil.dpToPx(context, 10);
        DensityUtil.dpToPx(context, 12);
        int dp13 = DensityUtil.dpToPx(context, 13);
        int dp15 = DensityUtil.dpToPx(context, 15);
        DensityUtil.dpToPx(context, 18);
        int dp32 = DensityUtil.dpToPx(context, 32);
        int dp34 = DensityUtil.dpToPx(context, 34);
        DensityUtil.dpToPx(context, 39);
        int dp250 = DensityUtil.dpToPx(context, 250);

        validityLabelTextSize = 12;
        validityLabelLeftMargin = dp15;
        validityLabelTopMargin = dp10;
        validityTextSize = 12;
        validityRightMargin = dp7;
        validityTopMargin = dp10;
        titleTextSize = 20;
        titleLeftMargin = dp15;
        titleTopMargin = dp13;
        titleRightMargin = dp15;
        dividerTopMargin = dp10;
        dividerHeight = 12;
        dividerLeftMargin = dp15;
        dividerRightMargin = dp10;
        contentRightMargin = dp15;
        contentTopMargin = dp32;
        contentTextSize = 12;
        contentWidth = dp250;
        contentPaddingLeft = dp15;
        contentPaddingTop = dp5;
        contentPaddingRight = dp15;
        contentPaddingBottom = dp10;
        toggleLeftMargin = dp34;
        toggleTopMargin = dp32;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        // Matches the compact set except for a 9dp instead of 10dp divider right margin, a
        // narrower 230dp body, and smaller toggle margins.
        int dp5 = DensityUtil.dpToPx(context, 5);
        DensityUtil.dpToPx(context, 6);
        int dp7 = DensityUtil.dpToPx(context, 7);
        DensityUtil.dpToPx(context, 8);
        int dp9 = DensityUtil.dpToPx(context, 9);
        int dp10 = DensityUtil.dpToPx(context, 10);
        int dp13 = DensityUtil.dpToPx(context, 13);
        DensityUtil.dpToPx(context, 12);
        int dp15 = DensityUtil.dpToPx(context, 15);
        DensityUtil.dpToPx(context, 18);
        int dp30 = DensityUtil.dpToPx(context, 30);
        int dp32 = DensityUtil.dpToPx(context, 32);
        DensityUtil.dpToPx(context, 39);
        int dp230 = DensityUtil.dpToPx(context, 230);

        validityLabelTextSize = 12;
        validityLabelLeftMargin = dp15;
        validityLabelTopMargin = dp10;
        validityTextSize = 12;
        validityRightMargin = dp7;
        validityTopMargin = dp10;
        titleTextSize = 20;
        titleLeftMargin = dp15;
        titleTopMargin = dp13;
        titleRightMargin = dp15;
        dividerTopMargin = dp10;
        dividerHeight = 12;
        dividerLeftMargin = dp15;
        dividerRightMargin = dp9;
        contentRightMargin = dp15;
        contentTopMargin = dp32;
        contentTextSize = 12;
        // Narrowest of the three body widths.
        contentWidth = dp230;
        contentPaddingLeft = dp15;
        contentPaddingTop = dp5;
        contentPaddingRight = dp15;
        contentPaddingBottom = dp10;
        toggleLeftMargin = dp32;
        toggleTopMargin = dp30;
    }
}
