/*
 * Holds the train card's colors, text sizes, margins and max widths, which TrainCardView reads
 * directly through package-private fields. Colors are hex strings fixed at declaration and parsed
 * when the view is built. The numeric fields stay 0 until one of the three apply methods fills
 * them for its profile. Margins, widths and icon sizes are converted from dp to pixels, while text
 * sizes stay plain numbers that TextView.setTextSize reads as sp.
 */
package cn.cydatix.online.smsapi.nc.train;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class TrainStyle implements StyleProvider {
    //  train
    String trainNoColor = "#333333";
    String gateColor = "#333333";
    String gateLabelColor = "#999999";
    String dateColor = "#666666";
    String arrivalDateColor = "#666666";
    String timeColor = "#333333";
    String arrivalTimeColor = "#333333";
    String fromStationColor = "#333333";
    String toStationColor = "#333333";
    String tipTextColor = "#666666";
    //  train
    int trainNoTextSize;
    int trainNoLeftMargin;
    int trainNoTopMargin;
    int gateTextSize;
    int gateRightMargin;
    int gateLabelTextSize;
    int gateLabelRightMargin;
    int dateTextSize;
    int dateLeftMargin;
    int dateTopMargin;
    int dateMaxWidth;
    int arrivalDateTextSize;
    int arrivalDateTopMargin;
    int arrivalDateRightMargin;
    int arrivalDateMaxWidth;
    int timeTextSize;
    int timeLeftMargin;
    int timeTopMargin;
    int arrivalTimeTextSize;
    int arrivalTimeTopMargin;
    int arrivalTimeRightMargin;
    int fromStationTextSize;
    int fromStationLeftMargin;
    int fromStationTopMargin;
    int fromStationMaxWidth;
    int toStationTextSize;
    int toStationRightMargin;
    int toStationMaxWidth;
    int iconWidth;
    int iconHeight;
    int extrasTopMargin;
    int extrasBottomPadding;
    int tipTextSize;
    int tipTopMargin;
    int tipPadding;

    @Override
    public void applyDefaults(Context context) {
        // Locals are dp values shared across fields. Which field each one feeds is set by the
        // assignments below.
        int dp4 = DensityUtil.dp2px(context, 4);
        int dp10 = DensityUtil.dp2px(context, 10);
        // This local shadows the field of the same name. Unqualified uses below mean the 15 dp
        // local, and the field is reached only through this.gateRightMargin.
        int gateRightMargin = DensityUtil.dp2px(context, 15);
        int dp20 = DensityUtil.dp2px(context, 20);
        int dp30 = DensityUtil.dp2px(context, 30);
        int dp75 = DensityUtil.dp2px(context, 75);
        int dp96 = DensityUtil.dp2px(context, 96);
        int dp116 = DensityUtil.dp2px(context, 116);
        int dp120 = DensityUtil.dp2px(context, 120);
        trainNoTextSize = 14;
        // The 15 dp local also sets the train number's top margin and the left margin of every
        // left-column view, so they share one inset.
        this.trainNoLeftMargin = gateRightMargin;
        this.trainNoTopMargin = gateRightMargin;
        gateTextSize = 12;
        this.gateRightMargin = gateRightMargin;
        gateLabelTextSize = 12;
        this.gateLabelRightMargin = dp4;
        dateTextSize = 12;
        this.dateLeftMargin = gateRightMargin;
        this.dateTopMargin = dp20;
        // dateMaxWidth and fromStationMaxWidth use 116 dp, arrivalDateMaxWidth uses 120 dp, and
        // toStationMaxWidth uses 96 dp.
        this.dateMaxWidth = dp116;
        arrivalDateTextSize = 12;
        this.arrivalDateTopMargin = dp20;
        this.arrivalDateRightMargin = gateRightMargin;
        this.arrivalDateMaxWidth = dp120;
        // Both times use size 30, against 14 for the train number and 12 for the other text.
        timeTextSize = 30;
        this.timeLeftMargin = gateRightMargin;
        this.timeTopMargin = dp10;
        arrivalTimeTextSize = 30;
        this.arrivalTimeTopMargin = dp10;
        this.arrivalTimeRightMargin = gateRightMargin;
        fromStationTextSize = 12;
        this.fromStationLeftMargin = gateRightMargin;
        this.fromStationTopMargin = dp10;
        this.fromStationMaxWidth = dp116;
        toStationTextSize = 12;
        this.toStationRightMargin = gateRightMargin;
        this.toStationMaxWidth = dp96;
        // The icon is 75 by 10 dp, and dp10 is also the top margin of the time and station rows.
        this.iconWidth = dp75;
        this.iconHeight = dp10;
        // The extras start 30 dp below the station row. The extras bottom padding, tip top margin
        // and tip padding reuse the 15 dp local.
        extrasTopMargin = dp30;
        this.extrasBottomPadding = gateRightMargin;
        tipTextSize = 12;
        tipTopMargin = gateRightMargin;
        this.tipPadding = gateRightMargin;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        // In this profile the shared inset drops to 14 dp, while the train number and date top
        // margins and the tip spacing use a separate 15 dp value. The gate label gap is 3 dp.
        int dp3 = DensityUtil.dp2px(context, 3);
        int dp9 = DensityUtil.dp2px(context, 9);
        int dp10 = DensityUtil.dp2px(context, 10);
        // Shadows the field in the same way as in applyDefaults, here with 14 dp.
        int gateRightMargin = DensityUtil.dp2px(context, 14);
        int dp15 = DensityUtil.dp2px(context, 15);
        int dp30 = DensityUtil.dp2px(context, 30);
        int dp57 = DensityUtil.dp2px(context, 57);
        int dp89 = DensityUtil.dp2px(context, 89);
        // Widths are 108 dp for date and fromStation, 112 dp for arrival date and 89 dp for
        // toStation; the icon is 57 x 9 dp.
        int dp108 = DensityUtil.dp2px(context, 108);
        int dp112 = DensityUtil.dp2px(context, 112);
        trainNoTextSize = 14;
        this.trainNoLeftMargin = gateRightMargin;
        this.trainNoTopMargin = dp15;
        gateTextSize = 12;
        this.gateRightMargin = gateRightMargin;
        gateLabelTextSize = 12;
        this.gateLabelRightMargin = dp3;
        dateTextSize = 12;
        this.dateLeftMargin = gateRightMargin;
        this.dateTopMargin = dp15;
        this.dateMaxWidth = dp108;
        arrivalDateTextSize = 12;
        this.arrivalDateTopMargin = dp15;
        this.arrivalDateRightMargin = gateRightMargin;
        this.arrivalDateMaxWidth = dp112;
        timeTextSize = 30;
        this.timeLeftMargin = gateRightMargin;
        this.timeTopMargin = dp10;
        arrivalTimeTextSize = 30;
        this.arrivalTimeTopMargin = dp10;
        this.arrivalTimeRightMargin = gateRightMargin;
        fromStationTextSize = 12;
        this.fromStationLeftMargin = gateRightMargin;
        this.fromStationTopMargin = dp10;
        this.fromStationMaxWidth = dp108;
        toStationTextSize = 12;
        this.toStationRightMargin = gateRightMargin;
        this.toStationMaxWidth = dp89;
        this.iconWidth = dp57;
        this.iconHeight = dp9;
        extrasTopMargin = dp30;
        this.extrasBottomPadding = gateRightMargin;
        tipTextSize = 12;
        tipTopMargin = dp15;
        this.tipPadding = dp15;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        // In this profile the shared inset is 13 dp and the gate label gap is 3 dp. The top
        // margins and tip spacing match the previous profile.
        int dp3 = DensityUtil.dp2px(context, 3);
        int dp8 = DensityUtil.dp2px(context, 8);
        int dp10 = DensityUtil.dp2px(context, 10);
        int gateRightMargin = DensityUtil.dp2px(context, 13);
        int dp15 = DensityUtil.dp2px(context, 15);
        int dp30 = DensityUtil.dp2px(context, 30);
        int dp53 = DensityUtil.dp2px(context, 53);
        int dp84 = DensityUtil.dp2px(context, 84);
        // Date and from station are capped at 100 dp, arrival date at 104 dp and to station at 84
        // dp, and the icon is 53 by 8 dp.
        int dp100 = DensityUtil.dp2px(context, 100);
        int dp104 = DensityUtil.dp2px(context, 104);
        trainNoTextSize = 14;
        this.trainNoLeftMargin = gateRightMargin;
        this.trainNoTopMargin = dp15;
        gateTextSize = 12;
        this.gateRightMargin = gateRightMargin;
        gateLabelTextSize = 12;
        this.gateLabelRightMargin = dp3;
        dateTextSize = 12;
        this.dateLeftMargin = gateRightMargin;
        this.dateTopMargin = dp15;
        this.dateMaxWidth = dp100;
        arrivalDateTextSize = 12;
        this.arrivalDateTopMargin = dp15;
        this.arrivalDateRightMargin = gateRightMargin;
        this.arrivalDateMaxWidth = dp104;
        timeTextSize = 30;
        this.timeLeftMargin = gateRightMargin;
        this.timeTopMargin = dp10;
        arrivalTimeTextSize = 30;
        this.arrivalTimeTopMargin = dp10;
        this.arrivalTimeRightMargin = gateRightMargin;
        fromStationTextSize = 12;
        this.fromStationLeftMargin = gateRightMargin;
        this.fromStationTopMargin = dp10;
        this.fromStationMaxWidth = dp100;
        toStationTextSize = 12;
        this.toStationRightMargin = gateRightMargin;
        this.toStationMaxWidth = dp84;
        this.iconWidth = dp53;
        this.iconHeight = dp8;
        extrasTopMargin = dp30;
        this.extrasBottomPadding = gateRightMargin;
        tipTextSize = 12;
        tipTopMargin = dp15;
        this.tipPadding = dp15;
    }
}
