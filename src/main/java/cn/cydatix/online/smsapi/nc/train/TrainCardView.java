/*
 * Builds the train ticket card as one RelativeLayout whose children are placed by rules anchored
 * on numeric ids. The train number and gate are on top, dates below, large times below those, and
 * stations below them with an icon centred above; then come an extras table, a divider and a tip.
 * initContent loads the TrainStyle that createView reads for margins, widths, sizes and colors.
 * applyLayout turns rule arrays into RelativeLayout params, and addStyledViewFull sets the id and
 * text attributes and adds each view. clear only recycles the extras rows, since onUpdate rewrites
 * the other fields.
 */
package cn.cydatix.online.smsapi.nc.train;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.ui.widget.DividerView;
import cn.cydatix.online.smsapi.ui.widget.KeyValueTableView;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.DensityUtil;

import java.util.Map;

public class TrainCardView extends PopupBase implements TrainCard {
    private TrainStyle style;
    //  header
    private TextView trainNoView;
    private TextView fromStationView;
    private TextView toStationView;
    private WrappedTextView timeView;
    private WrappedTextView arrivalTimeView;
    private TextView dateView;
    private TextView arrivalDateView;
    private TextView gateLabelView;
    private TextView gateView;
    //  extras
    private KeyValueTableView extrasView;
    private DividerView dividerView;
    private TextView tipView;

    public TrainCardView(Context context, CardPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public void clear() {
        extrasView.recycleRows();
    }

    @Override
    public View createView() {
        //  container
        RelativeLayout container = new RelativeLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        //  header - train no
        trainNoView = new TextView(context);
        // Anchored top-left. Its id 1 is the reference for the gate, the gate label and the date
        // row.
        applyLayout(trainNoView, style.trainNoLeftMargin, style.trainNoTopMargin, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.ALIGN_PARENT_LEFT}
        });
        addStyledViewFull(container, trainNoView, 1, TextUtils.TruncateAt.END, -1, false, -1, 1, style.trainNoColor, style.trainNoTextSize);
        //  header - gate
        gateView = new TextView(context);
        // Sits on the train number's baseline at the right edge, and the label below lays out left
        // of this id 2.
        applyLayout(gateView, 0, 0, style.gateRightMargin, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.ALIGN_BASELINE, 1},
                {RelativeLayout.ALIGN_PARENT_RIGHT}
        });
        addStyledViewFull(container, gateView, 2, TextUtils.TruncateAt.END, -1, false, -1, 1, style.gateColor, style.gateTextSize);
        //  header - 检票口
        gateLabelView = new TextView(context);
        applyLayout(gateLabelView, 0, 0, style.gateLabelRightMargin, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.ALIGN_BASELINE, 1},
                {RelativeLayout.LEFT_OF, 2}
        });
        gateLabelView.setText("检票口");
        addStyledViewFull(container, gateLabelView, 3, TextUtils.TruncateAt.END, -1, false, -1, 1, style.gateLabelColor, style.gateLabelTextSize);
        //  header - date
        dateView = new TextView(context);
        // Row two starts below id 1, and the arrival date on the right aligns to this id 4's
        // baseline.
        applyLayout(dateView, style.dateLeftMargin, style.dateTopMargin, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.ALIGN_PARENT_LEFT},
                {RelativeLayout.BELOW, 1}
        });
        // There is no ellipsize, and -1 leaves max lines unset, so a long date wraps within
        // dateMaxWidth instead of being cut.
        addStyledViewFull(container, dateView, 4, null, -1, false, style.dateMaxWidth, -1, style.dateColor, style.dateTextSize);
        //  header - arrival date
        arrivalDateView = new TextView(context);
        applyLayout(arrivalDateView, 0, style.arrivalDateTopMargin, style.arrivalDateRightMargin, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.ALIGN_BASELINE, 4},
                {RelativeLayout.ALIGN_PARENT_RIGHT},
                {RelativeLayout.BELOW, 1}
        });
        // Capped at one line with Gravity.END and no ellipsize, so only the first line of text
        // beyond arrivalDateMaxWidth is shown.
        addStyledViewFull(container, arrivalDateView, 5, null, Gravity.END, false, style.arrivalDateMaxWidth, 1, style.arrivalDateColor, style.arrivalDateTextSize);
        //  header - time
        timeView = new WrappedTextView(context);
        applyLayout(timeView, style.timeLeftMargin, style.timeTopMargin, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.ALIGN_PARENT_LEFT},
                {RelativeLayout.BELOW, 4}
        });
        // addStyledView sets only the id, color, size and font padding, so the time has no width
        // cap.
        addStyledView(container, timeView, 6, style.timeColor, style.timeTextSize);
        //  header - arrival time
        arrivalTimeView = new WrappedTextView(context);
        applyLayout(arrivalTimeView, 0, style.arrivalTimeTopMargin, style.arrivalTimeRightMargin, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.ALIGN_BASELINE, 6},
                {RelativeLayout.ALIGN_PARENT_RIGHT},
                {RelativeLayout.BELOW, 4}
        });
        // Uses id 8 because 7 is reserved for the icon below.
        addStyledView(container, arrivalTimeView, 8, style.arrivalTimeColor, style.arrivalTimeTextSize);
        //  header - from station
        fromStationView = new TextView(context);
        applyLayout(fromStationView, style.fromStationLeftMargin, style.fromStationTopMargin, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.ALIGN_PARENT_LEFT},
                {RelativeLayout.BELOW, 6}
        });
        addStyledViewFull(container, fromStationView, 9, TextUtils.TruncateAt.END, -1, false, style.fromStationMaxWidth, 1, style.fromStationColor, style.fromStationTextSize);
        //  header - to station
        toStationView = new TextView(context);
        // Aligned to the from station's baseline at the right edge. CENTER_VERTICAL is applied
        // both as a rule here and as text gravity below.
        applyLayout(toStationView, 0, 0, style.toStationRightMargin, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.ALIGN_BASELINE, 9},
                {RelativeLayout.ALIGN_PARENT_RIGHT},
                {RelativeLayout.BELOW, 6},
                {RelativeLayout.CENTER_VERTICAL}
        });
        addStyledViewFull(container, toStationView, 10, TextUtils.TruncateAt.END, Gravity.CENTER_VERTICAL, false, style.toStationMaxWidth, 1, style.toStationColor, style.toStationTextSize);
        //  header - icon
        ImageView iconView = new ImageView(context);
        // Centred horizontally and placed above the from station (id 9), so it sits mid-card just
        // above the station row. Its id is set on the next line.
        applyLayoutRules(iconView, style.iconWidth, style.iconHeight, new int[]{RelativeLayout.CENTER_HORIZONTAL}, new int[]{RelativeLayout.ABOVE, 9});
        iconView.setId(7);
        byte[] bytes = AssetReader.readAssetBytes(context, "icon_train.png");
        // A missing or empty asset leaves the icon blank at its styled size.
        if (bytes != null && bytes.length != 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            iconView.setImageBitmap(bmp);
        }
        container.addView(iconView);
        //  extras - table
        extrasView = new KeyValueTableView(context);
        // Starts extrasTopMargin below the to station (id 10), and the bottom padding leaves
        // extrasBottomPadding before the divider.
        applyLayout(extrasView, 0, style.extrasTopMargin, 0, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.BELOW, 10}
        });
        extrasView.setId(11);
        extrasView.setPadding(0, 0, 0, style.extrasBottomPadding);
        container.addView(extrasView);
        //  divider
        dividerView = new DividerView(context);
        // A 2 dp line under the extras table. TrainCardItem shows or hides it through
        // setExtraVisibility together with the tip.
        applyLayoutRules(dividerView, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 2), new int[][]{
                {RelativeLayout.BELOW, 11}
        });
        dividerView.setId(12);
        container.addView(dividerView);
        //  extras tip
        tipView = new TextView(context);
        applyLayout(tipView, 0, style.tipTopMargin, 0, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[][]{
                {RelativeLayout.BELOW, 12}
        });
        // Padding is set on the left, right and bottom only; the gap above comes from
        // tipTopMargin.
        tipView.setPadding(style.tipPadding, 0, style.tipPadding, style.tipPadding);
        tipView.setTextColor(Color.parseColor(style.tipTextColor));
        tipView.setTextSize(style.tipTextSize);
        container.addView(tipView);

        return container;
    }

    /**
     * Same as applyLayout with zero margins, for views that only need a size and rules.
     */
    private void applyLayoutRules(View view, int width, int height, int[]... rules) {
        applyLayout(view, 0, 0, 0, width, height, rules);
    }

    private void applyLayout(View target, int left, int top, int right, int width, int height, int[]... rules) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Each rule is {verb} or {verb, anchorId}. One entry calls addRule(verb) and two call
        // addRule(verb, anchor); entries past the second are ignored and null rules are skipped.
        // For example, {RelativeLayout.BELOW, 4} places the view under id 4.
        for (int[] rule : rules) {
            if (rule == null) {
                continue;
            }
            if (rule.length > 1) {
                params.addRule(rule[0], rule[1]);
            } else {
                params.addRule(rule[0]);
            }
        }
        // The bottom margin is never set and stays 0.
        params.leftMargin = left;
        params.topMargin = top;
        params.rightMargin = right;
        target.setLayoutParams(params);
    }

    private void addStyledView(ViewGroup parent, View child, int id, String textColor, int textSize) {
        // Leaves ellipsize, gravity, max width and max lines unset, and turns font padding off.
        addStyledViewFull(parent, child, id, null, -1, false, -1, -1, textColor, textSize);
    }

    /**
     * -1 for gravity, maxWidth or maxLines, and null for ellipsize, leave that attribute unset,
     * while includeFontPadding is always applied. The color string goes through Color.parseColor,
     * which throws on an unknown color, and the view is added to the parent last.
     */
    private void addStyledViewFull(ViewGroup parent, View child, int id, TextUtils.TruncateAt ellipsize, int gravity, boolean includeFontPadding, int maxWidth, int maxLines, String textColor, int textSize) {
        child.setId(id);
        if (child instanceof TextView) {
            if (ellipsize != null) {
                ((TextView) child).setEllipsize(ellipsize);
            }
            if (gravity != -1) {
                ((TextView) child).setGravity(gravity);
            }
            ((TextView) child).setIncludeFontPadding(includeFontPadding);
            if (maxWidth != -1) {
                ((TextView) child).setMaxWidth(maxWidth);
            }
            if (maxLines != -1) {
                ((TextView) child).setMaxLines(maxLines);
            }
            ((TextView) child).setTextColor(Color.parseColor(textColor));
            ((TextView) child).setTextSize(textSize);
        }
        // If WrappedTextView is also a TextView, this block runs as well and sets the color and
        // size a second time. If it is not, only this block styles it.
        if (child instanceof WrappedTextView) {
            ((WrappedTextView) child).setTextColor(Color.parseColor(textColor));
            ((WrappedTextView) child).setTextSize(textSize);
        }
        parent.addView(child);
    }

    @Override
    protected void initContent() {
        // Style id 9 must hold a TrainStyle, or the cast throws.
        style = (TrainStyle) StyleManager.getStyle(context, 9);
    }

    @Override
    public void setTrainNo(String text) {
        trainNoView.setText(text);
    }

    @Override
    public void setGate(String text) {
        gateView.setText(text);
    }

    @Override
    public void setDate(String text) {
        dateView.setText(text);
    }

    @Override
    public void setTime(String text) {
        timeView.setText(text);
    }

    @Override
    public void setArrivalDate(String text) {
        arrivalDateView.setText(text);
    }

    @Override
    public void setArrivalTime(String text) {
        arrivalTimeView.setText(text);
    }

    @Override
    public void setFromStation(String text) {
        // Fills fromStationView, the left-hand name in row 4.
        fromStationView.setText(text);
    }

    @Override
    public void setToStation(String text) {
        // Fills toStationView, the right-hand name in row 4.
        toStationView.setText(text);
    }

    @Override
    public void setTip(String text) {
        tipView.setText(text);
    }

    @Override
    public void setExtraVisibility(int visibility) {
        // Changes only the divider's visibility; the tip has its own setter.
        dividerView.setVisibility(visibility);
    }

    @Override
    public void setTipVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

    @Override
    public void setExtras(Map<String, String> map) {
        extrasView.buildRows(map);
    }

    @Override
    public void showExtras(int visibility) {
        extrasView.setVisibility(visibility);
    }

    @Override
    public void setGateVisibility(int visibility) {
        // Shows or hides only the label. The gate value view keeps whatever text setGate gave it.
        gateLabelView.setVisibility(visibility);
    }
}
