/*
 * Holds the sender card's layout numbers in three variants. Each converts 15 dp to pixels for
 * every margin and the bottom padding, and sets text size 14 for the sender and 12 for the rest.
 * The default and compact variants give the same values. The loose variant only moves the sender
 * line down, to a 16 dp top margin.
 */
package cn.cydatix.online.smsapi.nc.sendercard;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class SenderCardStyle implements StyleProvider {

    /**
     * These hex colors are used for the sender, subject and activity text respectively, each
     * parsed with Color.parseColor when the view is built.
     */
    String primaryColor = "#333333";
    String secondaryColor = "#666666";
    String hintColor = "#999999";

    /**
     * Holds a pixel value converted from dp. There is no top padding field, because the sender's
     * top margin opens the card.
     */
    int paddingBottom;

    int senderTextSize;
    int senderMarginTop, senderMarginLeft, senderMarginRight;

    int subjectTextSize;
    int subjectMarginTop, subjectMarginLeft, subjectMarginRight;

    /**
     * Sets only a left inset; the view gives the divider full width, so it runs to the right edge.
     */
    int dividerMarginLeft;

    int activityTextSize;
    int activityMarginTop, activityMarginLeft, activityMarginRight;

    public SenderCardStyle() {
    }

    @Override
    public void applyDefaults(Context context) {
        int largeMargin = DensityUtil.dpToPx(context, 15);

        paddingBottom = largeMargin;

        senderTextSize = 14;
        senderMarginTop = largeMargin;
        senderMarginLeft = senderMarginRight = largeMargin;

        subjectTextSize = 12;
        subjectMarginTop = largeMargin;
        subjectMarginLeft = subjectMarginRight = largeMargin;

        dividerMarginLeft = largeMargin;

        activityTextSize = 12;
        activityMarginTop = largeMargin;
        activityMarginLeft = activityMarginRight = largeMargin;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        int largeMargin = DensityUtil.dpToPx(context, 15);
        DensityUtil.dpToPx(context, 16);

        paddingBottom = largeMargin;

        senderTextSize = 14;
        senderMarginTop = largeMargin;
        senderMarginLeft = senderMarginRight = largeMargin;

        subjectTextSize = 12;
        subjectMarginTop = largeMargin;
        subjectMarginLeft = subjectMarginRight = largeMargin;

        dividerMarginLeft = largeMargin;

        activityTextSize = 12;
        activityMarginTop = largeMargin;
        activityMarginLeft = activityMarginRight = largeMargin;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        int largeMargin = DensityUtil.dpToPx(context, 15);
        int extraMargin = DensityUtil.dpToPx(context, 16);

        paddingBottom = largeMargin;

        senderTextSize = 14;
        senderMarginTop = extraMargin;
        senderMarginLeft = senderMarginRight = largeMargin;

        subjectTextSize = 12;
        subjectMarginTop = largeMargin;
        subjectMarginLeft = subjectMarginRight = largeMargin;

        dividerMarginLeft = largeMargin;

        activityTextSize = 12;
        activityMarginTop = largeMargin;
        activityMarginLeft = activityMarginRight = largeMargin;
    }
}
