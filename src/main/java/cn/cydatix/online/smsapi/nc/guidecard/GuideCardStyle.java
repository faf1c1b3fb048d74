/*
 * Holds the guide card's layout numbers in three variants: default, compact and loose. Each
 * variant fills every size field, converting dp values to pixels for the given context. Colors
 * stay as hex strings and are parsed only when the views are built.
 */
package cn.cydatix.online.smsapi.nc.guidecard;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class GuideCardStyle implements StyleProvider {

    /**
     * Hex color strings are parsed with Color.parseColor when the views are built, so each must be
     * a valid color string.
     */
    String guideColor = "#666666";
    String promptColor = "#999999";
    String optionTextColor = "#4A4A4A";

    /**
     * Spacing fields hold pixels already converted from dp; the text size fields hold plain
     * numbers that TextView.setTextSize reads as sp.
     */
    int paddingTop, paddingBottom;
    int guideTextSize;
    int guideMarginLeft, guideMarginRight, guideMarginBottom;
    int promptTextSize;
    int promptMarginLeft, promptMarginTop, promptMarginRight;
    int optionTextSize;
    int iconWidth, iconHeight;
    int iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom;

    @Override
    public void applyDefaults(Context context) {
        int smallMargin = DensityUtil.dpToPx(context, 10);
        int largeMargin = DensityUtil.dpToPx(context, 15);
        int iconMargin1 = DensityUtil.dpToPx(context, 16);
        int iconMargin2 = DensityUtil.dpToPx(context, 18);
        int bottomPadding = DensityUtil.dpToPx(context, 20);

        // The icon box is 54 by 40 dp. With 18 dp left and 16 dp right padding, and 10 dp top and
        // bottom, the bitmap gets 20 by 20 dp.
        int iconBoxHeight = DensityUtil.dpToPx(context, 40);
        int iconBoxWidth = DensityUtil.dpToPx(context, 54);

        paddingTop = largeMargin;
        paddingBottom = bottomPadding;

        guideTextSize = 12;
        guideMarginLeft = guideMarginRight = largeMargin;
        guideMarginBottom = smallMargin;

        promptTextSize = 12;
        promptMarginLeft = promptMarginRight = largeMargin;
        promptMarginTop = smallMargin;

        optionTextSize = 12;

        iconWidth = iconBoxWidth;
        iconHeight = iconBoxHeight;

        iconPaddingLeft = iconMargin2;
        iconPaddingTop = smallMargin;
        iconPaddingRight = iconMargin1;
        iconPaddingBottom = smallMargin;

    }

    /**
     * Uses the default's text sizes and margins, but sets top and bottom padding to an equal 15
     * dp. The icon box narrows to 45 dp, and its 15 and 12 dp side padding leaves 18 dp across for
     * the bitmap.
     */
    @Override
    public void applyCompactDefaults(Context context) {
        int smallMargin = DensityUtil.dpToPx(context, 10);
        int largeMargin = DensityUtil.dpToPx(context, 15);
        int iconMargin1 = DensityUtil.dpToPx(context, 12);

        int iconBoxHeight = DensityUtil.dpToPx(context, 40);
        int iconBoxWidth = DensityUtil.dpToPx(context, 45);

        paddingTop = paddingBottom = largeMargin;

        guideTextSize = 12;
        guideMarginLeft = guideMarginRight = largeMargin;
        guideMarginBottom = smallMargin;

        promptTextSize = 12;
        promptMarginLeft = promptMarginRight = largeMargin;
        promptMarginTop = smallMargin;

        optionTextSize = 12;

        iconWidth = iconBoxWidth;
        iconHeight = iconBoxHeight;

        iconPaddingLeft = largeMargin;
        iconPaddingTop = smallMargin;
        iconPaddingRight = iconMargin1;
        iconPaddingBottom = smallMargin;
    }

    /**
     * Matches the compact variant except that the icon's right padding drops to 10 dp, so the 45
     * dp box leaves 20 dp across for the bitmap.
     */
    @Override
    public void applyLooseDefaults(Context context) {
        int smallMargin = DensityUtil.dpToPx(context, 10);
        int largeMargin = DensityUtil.dpToPx(context, 15);
        int iconBoxHeight = DensityUtil.dpToPx(context, 40);
        int iconBoxWidth = DensityUtil.dpToPx(context, 45);

        paddingTop = paddingBottom = largeMargin;

        guideTextSize = 12;
        guideMarginLeft = guideMarginRight = largeMargin;
        guideMarginBottom = smallMargin;

        promptTextSize = 12;
        promptMarginLeft = promptMarginRight = largeMargin;
        promptMarginTop = smallMargin;

        optionTextSize = 12;

        iconWidth = iconBoxWidth;
        iconHeight = iconBoxHeight;

        iconPaddingLeft = largeMargin;
        iconPaddingTop = smallMargin;
        iconPaddingRight = smallMargin;
        iconPaddingBottom = smallMargin;
    }
}
