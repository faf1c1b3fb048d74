package cn.cydatix.online.smsapi.nc.train;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

/**
 * Dimensions for the train card. Margins and widths are dp converted to pixels, as setMaxWidth and
 * layout margins expect, and text sizes are sp for setTextSize. Colors are parsed with
 * Color.parseColor when the view is built, so they must stay in a form it accepts, such as
 * "#RRGGBB".
 */
public class TrainStyle implements StyleProvider {
    //  train
    String trainNoColor = "#333333";
    String fromStationColor = "#333333";
    String gateLabelColor = "#999999";
    String dateColor = "#666666";
    String timeColor = "#666666";
    String toStationColor = "#333333";
    String arrivalStationColor = "#333333";
    String tipColor = "#333333";
    String extraColor = "#333333";
    String tipTextColor = "#666666";
    //  train
    int trainNoTextSize;
    int trainNoLeftMargin;
    int trainNoTopMargin;
    int fromStationTextSize;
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
    int toStationTextSize;
    int toStationLeftMargin;
    int toStationTopMargin;
    int toStationMaxWidth;
    int arrivalStationTextSize;
    int arrivalStationRightMargin;
    int arrivalStationMaxWidth;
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
        // assignments below, not by the local's name.
        int trainNoLeftMarginOrig = DensityUtil.dp2px(context, 4);
        int trainNoTopMarginOrig = DensityUtil.dp2px(context, 10);
        // This local shadows the field, so the field is set only through this.gateRightMargin.
        int gateRightMargin = DensityUtil.dp2px(context, 15);
        int gateLabelRightMarginOrig = DensityUtil.dp2px(context, 20);
        int dateTopMarginOrig = DensityUtil.dp2px(context, 30);
        int dateMaxWidthOrig = DensityUtil.dp2px(context, 75);
        int arrivalDateRightMarginOrig = DensityUtil.dp2px(context, 96);
        int arrivalDateMaxWidthOrig = DensityUtil.dp2px(context, 116);
        int toStationMaxWidthOrig = DensityUtil.dp2px(context, 120);
        // In the default style, 15 dp serves as the side margins, the train number's top margin,
        // the extras bottom padding and the tip spacing.
        trainNoTextSize = 14;
        this.trainNoLeftMargin = gateRightMargin;
        this.trainNoTopMargin = gateRightMargin;
        fromStationTextSize = 12;
        this.gateRightMargin = gateRightMargin;
        gateLabelTextSize = 12;
        this.gateLabelRightMargin = trainNoLeftMarginOrig;
        dateTextSize = 12;
        this.dateLeftMargin = gateRightMargin;
        this.dateTopMargin = gateLabelRightMarginOrig;
        // dateMaxWidth and toStationMaxWidth use 116 dp, arrivalDateMaxWidth uses 120 dp, and
        // arrivalStationMaxWidth uses 96 dp.
        this.dateMaxWidth = arrivalDateMaxWidthOrig;
        arrivalDateTextSize = 12;
        this.arrivalDateTopMargin = gateLabelRightMarginOrig;
        this.arrivalDateRightMargin = gateRightMargin;
        this.arrivalDateMaxWidth = toStationMaxWidthOrig;
        timeTextSize = 30;
        this.timeLeftMargin = gateRightMargin;
        this.timeTopMargin = trainNoTopMarginOrig;
        arrivalTimeTextSize = 30;
        this.arrivalTimeTopMargin = trainNoTopMarginOrig;
        this.arrivalTimeRightMargin = gateRightMargin;
        toStationTextSize = 12;
        this.toStationLeftMargin = gateRightMargin;
        this.toStationTopMargin = trainNoTopMarginOrig;
        this.toStationMaxWidth = arrivalDateMaxWidthOrig;
        arrivalStationTextSize = 12;
        this.arrivalStationRightMargin = gateRightMargin;
        this.arrivalStationMaxWidth = arrivalDateRightMarginOrig;
        // The icon box is 75 dp wide and 10 dp high.
        this.iconWidth = dateMaxWidthOrig;
        this.iconHeight = trainNoTopMarginOrig;
        extrasTopMargin = dateTopMarginOrig;
        this.extrasBottomPadding = gateRightMargin;
        tipTextSize = 12;
        tipTopMargin = gateRightMargin;
        this.tipPadding = gateRightMargin;
    }

    @Override
    public void applyCompactDefaults(Context context) {
        // The large style keeps the same layout with a 14 dp base margin. Tip top margin and
        // padding use 15 dp, and the extras top margin is 30 dp.
        int trainNoLeftMarginOrig = DensityUtil.dp2px(context, 3);
        int trainNoTopMarginOrig2 = DensityUtil.dp2px(context, 9);
        int trainNoTopMarginOrig = DensityUtil.dp2px(context, 10);
        int gateRightMargin = DensityUtil.dp2px(context, 14);
        int dateTopMarginOrig = DensityUtil.dp2px(context, 15);
        int dateMaxWidthOrig = DensityUtil.dp2px(context, 30);
        int dateMarginOrig = DensityUtil.dp2px(context, 57);
        int arrivalDateRightMarginOrig = DensityUtil.dp2px(context, 89);
        // Widths are 108 dp for date and toStation, 112 dp for arrival date and 89 dp for arrival
        // station; the icon is 57 x 9 dp.
        int arrivalDateMaxWidthOrig = DensityUtil.dp2px(context, 108);
        int toStationMaxWidthOrig = DensityUtil.dp2px(context, 112);
        trainNoTextSize = 14;
        this.trainNoLeftMargin = gateRightMargin;
        this.trainNoTopMargin = dateTopMarginOrig;
        fromStationTextSize = 12;
        this.gateRightMargin = gateRightMargin;
        gateLabelTextSize = 12;
        this.gateLabelRightMargin = trainNoLeftMarginOrig;
        dateTextSize = 12;
        this.dateLeftMargin = gateRightMargin;
        this.dateTopMargin = dateTopMarginOrig;
        this.dateMaxWidth = arrivalDateMaxWidthOrig;
        arrivalDateTextSize = 12;
        this.arrivalDateTopMargin = dateTopMarginOrig;
        this.arrivalDateRightMargin = gateRightMargin;
        this.arrivalDateMaxWidth = toStationMaxWidthOrig;
        timeTextSize = 30;
        this.timeLeftMargin = gateRightMargin;
        this.timeTopMargin = trainNoTopMarginOrig;
        arrivalTimeTextSize = 30;
        this.arrivalTimeTopMargin = trainNoTopMarginOrig;
        this.arrivalTimeRightMargin = gateRightMargin;
        toStationTextSize = 12;
        this.toStationLeftMargin = gateRightMargin;
        this.toStationTopMargin = trainNoTopMarginOrig;
        this.toStationMaxWidth = arrivalDateMaxWidthOrig;
        arrivalStationTextSize = 12;
        this.arrivalStationRightMargin = gateRightMargin;
        this.arrivalStationMaxWidth = arrivalDateRightMarginOrig;
        this.iconWidth = dateMarginOrig;
        this.iconHeight = trainNoTopMarginOrig2;
        extrasTopMargin = dateMaxWidthOrig;
        this.extrasBottomPadding = gateRightMargin;
        tipTextSize = 12;
        tipTopMargin = dateTopMarginOrig;
        this.tipPadding = dateTopMarginOrig;
    }

    @Override
    public void applyLooseDefaults(Context context) {
        // The small style mirrors the large one with a 13 dp base margin and widths of 100, 104
        // and 84 dp; the icon is 53 x 8 dp.
        int trainNoLeftMarginOrig = DensityUtil.dp2px(context, 3);
        int trainNoTopMarginOrig2 = DensityUtil.dp2px(context, 8);
        int trainNoTopMarginOrig = DensityUtil.dp2px(context, 10);
        int gateRightMargin = DensityUtil.dp2px(context, 13);
        int dateTopMarginOrig = DensityUtil.dp2px(context, 15);
        int dateMaxWidthOrig = DensityUtil.dp2px(context, 30);
        int dateMarginOrig = DensityUtil.dp2px(context, 53);
        int arrivalDateRightMarginOrig = DensityUtil.dp2px(context, 84);
        int arrivalDateMaxWidthOrig = DensityUtil.dp2px(context, 100);
        int toStationMaxWidthOrig = DensityUtil.dp2px(context, 104);
        trainNoTextSize = 14;
        this.trainNoLeftMargin = gateRightMargin;
        this.trainNoTopMargin = dateTopMarginOrig;
        fromStationTextSize = 12;
        this.gateRightMargin = gateRightMargin;
        gateLabelTextSize = 12;
        this.gateLabelRightMargin = trainNoLeftMarginOrig;
        dateTextSize = 12;
        this.dateLeftMargin = gateRightMargin;
        this.dateTopMargin = dateTopMarginOrig;
        this.dateMaxWidth = arrivalDateMaxWidthOrig;
        arrivalDateTextSize = 12;
        this.arrivalDateTopMargin = dateTopMarginOrig;
        this.arrivalDateRightMargin = gateRightMargin;
        this.arrivalDateMaxWidth = toStationMaxWidthOrig;
        timeTextSize = 30;
        this.timeLeftMargin = gateRightMargin;
        this.timeTopMargin = trainNoTopMarginOrig;
        arrivalTimeTextSize = 30;
        this.arrivalTimeTopMargin = trainNoTopMarginOrig;
        this.arrivalTimeRightMargin = gateRightMargin;
        toStationTextSize = 12;
        this.toStationLeftMargin = gateRightMargin;
        this.toStationTopMargin = trainNoTopMarginOrig;
        this.toStationMaxWidth = arrivalDateMaxWidthOrig;
        arrivalStationTextSize = 12;
        this.arrivalStationRightMargin = gateRightMargin;
        this.arrivalStationMaxWidth = arrivalDateRightMarginOrig;
        this.iconWidth = dateMarginOrig;
        this.iconHeight = trainNoTopMarginOrig2;
        extrasTopMargin = dateMaxWidthOrig;
        this.extrasBottomPadding = gateRightMargin;
        tipTextSize = 12;
        tipTopMargin = dateTopMarginOrig;
        this.tipPadding = dateTopMarginOrig;
    }
}
