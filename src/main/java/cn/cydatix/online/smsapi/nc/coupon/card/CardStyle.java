/*
 * Holds the sizes and colors that ExpandableCardView reads when it builds a coupon card, in three
 * presets. Each apply method converts its dp values with DensityUtil.dpToPx for the given context
 * and overwrites every size field. The color fields keep their initial hex strings, which are
 * later passed to Color.parseColor. The fields are package-private and read directly, so one apply
 * method has to run before the view is built, or every size stays 0.
 */
package cn.cydatix.online.smsapi.nc.coupon.card;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

/**
 * Distances are pixels from dpToPx, e.g. 15 dp is 45 px at density 3. titleTextSize,
 * valueTextSize, primaryTextSize, ruleTextSize and contentTextSize are plain numbers that
 * ExpandableCardView passes to setTextSize.
 */
public class CardStyle implements StyleProvider {
    /**
     * title* fields style the validity label, and value* fields style the validity text beside it.
     */
    int titleTextSize;
    int titleLeftMargin;
    int titleTopMargin;
    int valueTextSize;
    int valueLeftMargin;
    int valueTopMargin;
    /**
     * primary* fields style the large reward text. rule* fields style the secondary text under it,
     * not the footer's rule text, which uses the content* fields.
     */
    int primaryTextSize;
    /**
     * hintColor colors the validity label and subTextColor the validity text. highlightColor
     * colors the primary text until setPrimaryColor replaces it, titleColor the secondary text,
     * and textColor the footer rule text. dividerColor fills the scalloped divider and
     * backgroundColor the footer.
     */
    String hintColor = "#999999";
    String subTextColor = "#999999";
    String highlightColor = "#ec241d";
    String titleColor = "#333333";
    String dividerColor = "#f4f4f4";
    String backgroundColor = "#f4f4f4";
    String textColor = "#333333";
    int primaryLeftMargin;
    int primaryTopMargin;
    int primaryRightMargin;
    int ruleTextSize;
    int ruleLeftMargin;
    int ruleTopMargin;
    int ruleRightMargin;
    int rulePaddingBottom;
    int contentTextSize;
    /**
     * contentWidth is the footer rule text's fixed width. It is also the exact width setRuleText
     * measures against when it counts lines.
     */
    int contentWidth;
    int contentPaddingLeft;
    int contentPaddingTop;
    int contentPaddingRight;
    int contentPaddingBottom;
    /**
     * Size of the arrow placed at the footer's right edge.
     */
    int arrowWidth;
    int arrowHeight;

    public CardStyle() {
    }

    @Override
    public void applyDefaults(Context context) {
        // Standard preset: a 260 dp content width (780 px at density 3), primary text 27 with a 30
        // dp top gap, content text 10, and content padding of 15, 10, 5 and 10 dp.
        int dp5 = DensityUtil.dpToPx(context, 5);
        int dp7 = DensityUtil.dpToPx(context, 7);
        int dp10 = DensityUtil.dpToPx(context, 10);
        int dp15 = DensityUtil.dpToPx(context, 15);
        int dp30 = DensityUtil.dpToPx(context, 30);
        int dp34 = DensityUtil.dpToPx(context, 34);
        int dp37 = DensityUtil.dpToPx(context, 37);
        int maxWidth = DensityUtil.dpToPx(context, 260);
        this.titleTextSize = 12;
        this.titleLeftMargin = dp15;
        this.titleTopMargin = dp15;
        this.valueTextSize = 12;
        this.valueLeftMargin = dp7;
        this.valueTopMargin = dp15;
        this.primaryTextSize = 27;
        this.primaryLeftMargin = dp15;
        this.primaryTopMargin = dp30;
        this.primaryRightMargin = dp15;
        this.ruleTextSize = 12;
        this.ruleLeftMargin = dp15;
        this.ruleTopMargin = dp10;
        this.ruleRightMargin = dp15;
        this.rulePaddingBottom = dp30;
        this.contentTextSize = 10;
        this.contentWidth = maxWidth;
        this.contentPaddingLeft = dp15;
        this.contentPaddingTop = dp10;
        this.contentPaddingRight = dp5;
        this.contentPaddingBottom = dp10;
        this.arrowWidth = dp37;
        this.arrowHeight = dp34;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        // Compact preset: it differs from the standard one in a 15 dp primary top margin, a 245 dp
        // content width, content text 12 with 12 and 15 dp padding, and a smaller 34 by 32 dp
        // arrow.
        int dp7 = DensityUtil.dpToPx(context, 7);
        int dp10 = DensityUtil.dpToPx(context, 10);
        int dp12 = DensityUtil.dpToPx(context, 12);
        int dp15 = DensityUtil.dpToPx(context, 15);
        int dp32 = DensityUtil.dpToPx(context, 32);
        int dp34 = DensityUtil.dpToPx(context, 34);
        int maxWidth = DensityUtil.dpToPx(context, 245);
        this.titleTextSize = 12;
        this.titleLeftMargin = dp15;
        this.titleTopMargin = dp15;
        this.valueTextSize = 12;
        this.valueLeftMargin = dp7;
        this.valueTopMargin = dp15;
        this.primaryTextSize = 27;
        this.primaryLeftMargin = dp15;
        this.primaryTopMargin = dp15;
        this.primaryRightMargin = dp15;
        this.ruleTextSize = 12;
        this.ruleLeftMargin = dp15;
        this.ruleTopMargin = dp10;
        this.ruleRightMargin = dp15;
        this.rulePaddingBottom = dp32;
        this.contentTextSize = 12;
        this.contentWidth = maxWidth;
        this.contentPaddingLeft = dp15;
        this.contentPaddingTop = dp12;
        this.contentPaddingRight = dp15;
        this.contentPaddingBottom = dp12;
        this.arrowWidth = dp34;
        this.arrowHeight = dp32;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        // Loose preset: it enlarges the primary text to 34 while narrowing the content to 230 dp.
        // It also tightens the secondary text's top margin to 9 dp and shrinks the arrow to 32 by
        // 30 dp.
        int dp7 = DensityUtil.dpToPx(context, 7);
        int dp9 = DensityUtil.dpToPx(context, 9);
        int dp12 = DensityUtil.dpToPx(context, 12);
        int dp15 = DensityUtil.dpToPx(context, 15);
        int dp30 = DensityUtil.dpToPx(context, 30);
        int dp32 = DensityUtil.dpToPx(context, 32);
        int maxWidth = DensityUtil.dpToPx(context, 230);
        this.titleTextSize = 12;
        this.titleLeftMargin = dp15;
        this.titleTopMargin = dp15;
        this.valueTextSize = 12;
        this.valueLeftMargin = dp7;
        this.valueTopMargin = dp15;
        this.primaryTextSize = 34;
        this.primaryLeftMargin = dp15;
        this.primaryTopMargin = dp15;
        this.primaryRightMargin = dp15;
        this.ruleTextSize = 12;
        this.ruleLeftMargin = dp15;
        this.ruleTopMargin = dp9;
        this.ruleRightMargin = dp15;
        this.rulePaddingBottom = dp32;
        this.contentTextSize = 12;
        this.contentWidth = maxWidth;
        this.contentPaddingLeft = dp15;
        this.contentPaddingTop = dp12;
        this.contentPaddingRight = dp15;
        this.contentPaddingBottom = dp12;
        this.arrowWidth = dp32;
        this.arrowHeight = dp30;
    }
}
