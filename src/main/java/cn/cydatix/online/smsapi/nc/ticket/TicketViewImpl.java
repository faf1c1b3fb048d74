/*
 * Builds the ticket card as a vertical LinearLayout: a title, a time line, a group of three
 * RelativeLayout rows that each pair a left label with a right value, then a divider and a
 * KeyValueTableView for leftover entries. initContent loads TicketStyle, which createView reads,
 * so initContent must run first, and every setter expects createView to have created its views.
 * setTitle shrinks the title font until the text fits within 270 dp. clear recycles the table rows
 * that setExtraInfo built.
 */
package cn.cydatix.online.smsapi.nc.ticket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.DividerView;
import cn.cydatix.online.smsapi.ui.widget.KeyValueTableView;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;
import cn.cydatix.online.util.DensityUtil;

import java.util.Map;

public class TicketViewImpl extends PopupBase implements TicketView {

    private TicketStyle style;
    /**
     * 第一行是标题
     */
    private WrappedTextView titleView;
    /**
     * 第二行是时间
     */
    private TextView timeView;

    /**
     * 取票码
     */
    private RelativeLayout pickupRow;
    private TextView pickupLabel;
    private WrappedTextView pickupValue;

    /**
     * 序列号
     */
    private RelativeLayout serialRow;
    private TextView serialLabel;
    private WrappedTextView serialValue;

    /**
     * 验证码
     */
    private RelativeLayout verifyRow;
    private TextView verifyLabel;
    private WrappedTextView verifyValue;
    /**
     * The divider always shares the extra table's visibility through setExtraVisible.
     */
    private View divider;
    private KeyValueTableView extraView;

    public TicketViewImpl(Context ctx, CardPresenter presenter) {
        super(ctx, presenter);
    }

    @Override
    protected void initContent() {
        // Style id 7 must map to a TicketStyle or the cast throws ClassCastException.
        style = (TicketStyle) StyleManager.getStyle(context, 7);
    }

    @Override
    public void clear() {
        // Only the extra table needs resetting between uses, because every update sets the other
        // views' text and visibility again.
        extraView.recycleRows();
    }

    @Override
    public View createView() {
        //纵向根布局
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Only bottom padding is set here; top and side spacing come from each child's margins.
        content.setPadding(0, 0, 0, style.paddingBottom);

        titleView = new WrappedTextView(context);
        titleView.setTextColor(Color.parseColor(style.titleColor));
        titleView.setTextSize(style.titleSize);
        addLinearView(content, titleView, style.titleLeftMargin, style.titleTopMargin, 0, 0);

        timeView = new TextView(context);
        timeView.setTextColor(Color.parseColor(style.timeColor));
        timeView.setTextSize(style.timeSize);
        // The time line's bottom margin sets the gap between it and the first row.
        addLinearView(content, timeView, style.timeLeftMargin, style.timeTopMargin, 0, style.timeBottomMargin);

        //纵向一排容器，用于包裹三行
        LinearLayout rowsContent = new LinearLayout(context);
        rowsContent.setOrientation(LinearLayout.VERTICAL);
        // The rows group's bottom padding sets the gap above the divider.
        rowsContent.setPadding(0, 0, 0, style.rowsPaddingBottom);
        content.addView(rowsContent);

        //第一行：取票码
        pickupRow = new RelativeLayout(context);
        // Each row spans the width between its left and right margins, so the label can sit at the
        // left edge and the value at the right.
        addLinearView(rowsContent, pickupRow, style.rowLeftMargin, style.rowTopMargin, style.rowRightMargin, 0);
        //标签
        pickupLabel = new TextView(context);
        addRelativeView(pickupLabel, pickupRow, style.labelSize, style.labelColor,
                RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
        //内容
        pickupValue = new WrappedTextView(context);
        addRelativeView(pickupValue, pickupRow, style.valueSize, style.valueColor,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);

        //第二行：序列号
        serialRow = new RelativeLayout(context);
        addLinearView(rowsContent, serialRow, style.rowLeftMargin, style.rowTopMargin, style.rowRightMargin, 0);
        //标签
        serialLabel = new TextView(context);
        addRelativeView(serialLabel, serialRow, style.labelSize, style.labelColor,
                RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
        //内容
        serialValue = new WrappedTextView(context);
        addRelativeView(serialValue, serialRow, style.valueSize, style.valueColor,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);

        //第三行：验证码
        verifyRow = new RelativeLayout(context);
        addLinearView(rowsContent, verifyRow, style.rowLeftMargin, style.rowTopMargin, style.rowRightMargin, 0);
        //标签
        verifyLabel = new TextView(context);
        addRelativeView(verifyLabel, verifyRow, style.labelSize, style.labelColor,
                RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
        //内容
        verifyValue = new WrappedTextView(context);
        addRelativeView(verifyValue, verifyRow, style.valueSize, style.valueColor,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);

        //分隔线
        divider = new DividerView(context);
        // The divider is a fixed 2 dp tall and spans the full width.
        content.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 2));
        //其余键值对的表格
        extraView = new KeyValueTableView(context);
        content.addView(extraView);

        return content;
    }

    /**
     * Applies the text size and parsed color to text views, then attaches the view to the
     * RelativeLayout at wrap-content size with each rule added; labels use ALIGN_PARENT_LEFT plus
     * CENTER_VERTICAL, and values use ALIGN_PARENT_RIGHT. Views that are not text views get only
     * the layout rules.
     */
    private void addRelativeView(View view, ViewGroup parent, int textSize, String textColor, int... rules) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(textSize);
            ((TextView) view).setTextColor(Color.parseColor(textColor));
        }
        if (view instanceof WrappedTextView) {
            ((WrappedTextView) view).setTextSize(textSize);
            ((WrappedTextView) view).setTextColor(Color.parseColor(textColor));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        for (int rule : rules) {
            params.addRule(rule);
        }
        parent.addView(view, params);
    }

    /**
     * Adds the view at full width and wrap-content height, with the four margins given in pixels.
     */
    private void addLinearView(ViewGroup parent, View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        parent.addView(view, params);
    }

    @Override
    public void setTitle(String text) {
        titleView.setText(text);
        // Starts one step above the style size because the loop decrements before it measures, so
        // the first measurement uses titleSize itself.
        int size = style.titleSize + 1;
        int width = DensityUtil.dpToPx(context, 270);
        float measureWidth = 0;
        Paint textPaint = new Paint();
        //逐步缩小字号，直到标题宽度不超过270dp
        do {
            textPaint.setTextSize(DensityUtil.spToPx(context, --size));
            measureWidth = textPaint.measureText(text);
        } while (measureWidth > width);
        // Applied as sp, the unit spToPx measured with; each call starts again from the style
        // size, so a short title after a long one grows back.
        titleView.setTextSize(size);
    }

    @Override
    public void setTime(String text) {
        timeView.setText(text);
    }

    @Override
    public void setPickupCode(String key, String value) {
        // The label shows the key that the presenter's pickFirst chose from the two pickup keys.
        pickupLabel.setText(key);
        pickupValue.setText(value);
    }

    @Override
    public void setPickupVisible(int visibility) {
        pickupRow.setVisibility(visibility);
    }

    @Override
    public void setSerialNumber(String key, String value) {
        serialLabel.setText(key);
        serialValue.setText(value);
    }

    @Override
    public void setSerialVisible(int visibility) {
        serialRow.setVisibility(visibility);
    }

    @Override
    public void setVerifyCode(String key, String value) {
        verifyLabel.setText(key);
        verifyValue.setText(value);
    }

    @Override
    public void setVerifyVisible(int visibility) {
        verifyRow.setVisibility(visibility);
    }

    @Override
    public void setExtraInfo(Map<String, String> map) {
        // Rows built here stay in the table until clear recycles them.
        extraView.buildRows(map);
    }

    @Override
    public void setExtraVisible(int visibility) {
        // Hiding the table also hides the divider above it, so no line is left without content
        // below it.
        extraView.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    @Override
    public void setTimeColor(int color) {
        // Replaces the style's time color; the presenter skips this call when the primary color is
        // white.
        timeView.setTextColor(color);
    }

}
