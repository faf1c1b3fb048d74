package cn.cydatix.online.smsapi.nc.coupon.card;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

/**
 * Distances are pixels from dpToPx, e.g. 15 dp is 45 px at density 3. titleTextSize,
 * titleRightMargin, footerHeight, ruleTextSize and valueTextSize are plain numbers that
 * ExpandableCardView passes to setTextSize.
 */
public class CardStyle implements StyleProvider {
    int titleTextSize;
    int titleLeftMargin;
    int titleTopMargin;
    int titleRightMargin;
    int valueLeftMargin;
    int valueTopMargin;
    int footerHeight;
    /**
     * The colour strings must be parseable by Color.parseColor, or building the view throws.
     */
    String hintColor = "#999999";
    String subTextColor = "#999999";
    String highlightColor = "#ec241d";
    String titleColor = "#333333";
    String dividerColor = "#f4f4f4";
    String backgroundColor = "#f4f4f4";
    String textColor = "#333333";
    int footerMarginEnd;
    int footerPaddingLeft;
    int footerPaddingTop;
    int ruleTextSize;
    int ruleLeftMargin;
    int ruleTopMargin;
    int ruleRightMargin;
    /**
     * Used as the bottom padding of secondaryText.
     */
    int arrowPaddingBottom;
    int valueTextSize;
    /**
     * The exact width used to count rule-text lines. The three size classes set 260, 245 or 230
     * dp.
     */
    int contentWidth;
    int contentPaddingLeft;
    int contentPaddingTop;
    int contentPaddingRight;
    int contentPaddingBottom;
    int arrowWidth;
    int arrowHeight;

    public CardStyle() {
    }

    @Override
    public void applyDefaults(Context context) {
        int gap = DensityUtil.dpToPx(context, 5);
        int smallGap2 = DensityUtil.dpToPx(context, 7);
        int smallGap = DensityUtil.dpToPx(context, 10);
        int largeGap = DensityUtil.dpToPx(context, 15);
        int layoutGap = DensityUtil.dpToPx(context, 30);
        int smallHeight = DensityUtil.dpToPx(context, 34);
        int largeHeight = DensityUtil.dpToPx(context, 37);
        int maxWidth = DensityUtil.dpToPx(context, 260);
        this.titleTextSize = 12;
        this.titleLeftMargin = largeGap;
        this.titleTopMargin = largeGap;
        this.titleRightMargin = 12;
        this.valueLeftMargin = smallGap2;
        this.valueTopMargin = largeGap;
        this.footerHeight = 27;
        this.footerMarginEnd = largeGap;
        this.footerPaddingLeft = layoutGap;
        this.footerPaddingTop = largeGap;
        this.ruleTextSize = 12;
        this.ruleLeftMargin = largeGap;
        this.ruleTopMargin = smallGap;
        this.ruleRightMargin = largeGap;
        this.arrowPaddingBottom = layoutGap;
        this.valueTextSize = 10;
        this.contentWidth = maxWidth;
        this.contentPaddingLeft = largeGap;
        this.contentPaddingTop = smallGap;
        this.contentPaddingRight = gap;
        this.contentPaddingBottom = smallGap;
        this.arrowWidth = largeHeight;
        this.arrowHeight = smallHeight;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        int smallGap = DensityUtil.dpToPx(context, 7);
        int gap = DensityUtil.dpToPx(context, 10);
        int smallGap2 = DensityUtil.dpToPx(context, 12);
        int largeGap = DensityUtil.dpToPx(context, 15);
        int smallHeight = DensityUtil.dpToPx(context, 32);
        int largeHeight = DensityUtil.dpToPx(context, 34);
        int maxWidth = DensityUtil.dpToPx(context, 245);
        this.titleTextSize = 12;
        this.titleLeftMargin = largeGap;
        this.titleTopMargin = largeGap;
        this.titleRightMargin = 12;
        this.valueLeftMargin = smallGap;
        this.valueTopMargin = largeGap;
        this.footerHeight = 27;
        this.footerMarginEnd = largeGap;
        this.footerPaddingLeft = largeGap;
        this.footerPaddingTop = largeGap;
        this.ruleTextSize = 12;
        this.ruleLeftMargin = largeGap;
        this.ruleTopMargin = gap;
        this.ruleRightMargin = largeGap;
        this.arrowPaddingBottom = smallHeight;
        this.valueTextSize = 12;
        this.contentWidth = maxWidth;
        this.contentPaddingLeft = largeGap;
        this.contentPaddingTop = smallGap2;
        this.contentPaddingRight = largeGap;
        this.contentPaddingBottom = smallGap2;
        this.arrowWidth = largeHeight;
        this.arrowHeight = smallHeight;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        int smallGap = DensityUtil.dpToPx(context, 7);
        int smallGap2 = DensityUtil.dpToPx(context, 9);
        int mediumGap = DensityUtil.dpToPx(context, 12);
        int largeGap = DensityUtil.dpToPx(context, 15);
        int layoutGap = DensityUtil.dpToPx(context, 30);
        int largeHeight = DensityUtil.dpToPx(context, 32);
        int maxWidth = DensityUtil.dpToPx(context, 230);
        this.titleTextSize = 12;
        this.titleLeftMargin = largeGap;
        this.titleTopMargin = largeGap;
        this.titleRightMargin = 12;
        this.valueLeftMargin = smallGap;
        this.valueTopMargin = largeGap;
        this.footerHeight = 34;
        this.footerMarginEnd = largeGap;
        this.footerPaddingLeft = largeGap;
        this.footerPaddingTop = largeGap;
        this.ruleTextSize = 12;
        this.ruleLeftMargin = largeGap;
        this.ruleTopMargin = smallGap2;
        this.ruleRightMargin = largeGap;
        this.arrowPaddingBottom = largeHeight;
        this.valueTextSize = 12;
        this.contentWidth = maxWidth;
        this.contentPaddingLeft = largeGap;
        this.contentPaddingTop = mediumGap;
        this.contentPaddingRight = largeGap;
        this.contentPaddingBottom = mediumGap;
        this.arrowWidth = largeHeight;
        this.arrowHeight = layoutGap;
    }
}
