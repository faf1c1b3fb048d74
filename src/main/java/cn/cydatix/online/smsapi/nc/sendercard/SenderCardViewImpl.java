/*
 * Builds the sender card's popup content as a vertical stack, sized to the dialog width: sender
 * line, subject, a divider, then activity text. initContent loads the style, createView reads it
 * to build the views, and the setters then fill each line and show or hide it.
 */
package cn.cydatix.online.smsapi.nc.sendercard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.pool.ViewUtils;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.DividerView;
import cn.cydatix.online.util.DensityUtil;

public class SenderCardViewImpl extends PopupBase implements SenderCardView {

    private TextView senderView;
    private TextView subjectView;
    private TextView activityView;
    private View dividerView;

    private SenderCardStyle style;

    public SenderCardViewImpl(Context context, CardPresenter card) {
        super(context, card);
    }

    /**
     * Nothing is cached per update, since every setter overwrites its view directly.
     */
    @Override
    public void clear() {
    }

    @Override
    protected void initContent() {
        // Style id 5 must map to a SenderCardStyle, or the cast throws ClassCastException.
        style = (SenderCardStyle)StyleManager.getStyle(context, 5);
    }

    @Override
    public View createView() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(0, 0, 0, style.paddingBottom);
        // The width is StyleManager.dialogWidth read as dp and converted to pixels; the height
        // follows the content.
        content.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, StyleManager.dialogWidth),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // sender
        senderView = new TextView(context);
        // Limits the sender line to one line, ending with an ellipsis when the text is too long.
        styleTextFull(senderView, style.primaryColor, style.senderTextSize, 1, TextUtils.TruncateAt.END);
        addWithMargins(content, senderView, style.senderMarginTop, style.senderMarginLeft, style.senderMarginRight, 0);

        // subject
        subjectView = new TextView(context);
        styleText(subjectView, style.secondaryColor, style.subjectTextSize);
        addWithMargins(content, subjectView, style.subjectMarginTop, style.subjectMarginLeft, style.subjectMarginRight, 0);

        // divider
        dividerView = new DividerView(context);
        // A zero top margin puts the divider directly under the subject; the activity's own top
        // margin spaces the text below it.
        addWithMargins(content, dividerView, 0, style.dividerMarginLeft, 0, 0);

        // activity
        activityView = new TextView(context);
        styleText(activityView, style.hintColor, style.activityTextSize);
        addWithMargins(content, activityView, style.activityMarginTop, style.activityMarginLeft, style.activityMarginRight, 0);

        return content;
    }

    /**
     * Passes -1 and null, which styleTextFull reads as leaving max lines and ellipsize untouched.
     */
    private void styleText(TextView textView, String color, int textSize){
        styleTextFull(textView, color, textSize, -1 , null);
    }

    // max lines and ellipsize are always applied to the sender view
    private void styleTextFull(TextView textView, String color, int textSize, int maxLines, TextUtils.TruncateAt ellipsize){
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(textSize);
        if (maxLines != -1) senderView.setMaxLines(maxLines);
        if(ellipsize != null) senderView.setEllipsize(ellipsize);
    }

    /**
     * Takes margins as top, left, right, bottom, while setMargins wants left, top, right, bottom,
     * so keep that mapping when adding calls. Dividers get full width; every other view wraps its
     * content.
     */
    private void addWithMargins(ViewGroup g, View v, int top, int left, int right, int bottom){
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (v instanceof DividerView) {
            width = LinearLayout.LayoutParams.MATCH_PARENT;
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(left, top, right, bottom);
        g.addView(v, lp);
    }

    @Override
    public void setSenderText(String text) {
        senderView.setText(text);
    }

    @Override
    public void setSenderVisibility(int visibility) {
        senderView.setVisibility(visibility);
    }

    @Override
    public void setSubjectText(String text) {
        subjectView.setText(text);
        ViewUtils.adjustTextView(subjectView);
    }

    @Override
    public void setSubjectVisibility(int visibility) {
        subjectView.setVisibility(visibility);
    }

    @Override
    public void setActivityText(String text) {
        activityView.setText(text);
    }

    @Override
    public void setActivityVisibility(int visibility) {
        // Hiding the activity also hides the divider, so an update without activity text leaves no
        // stray divider at the bottom.
        activityView.setVisibility(visibility);
        dividerView.setVisibility(visibility);
    }
}
