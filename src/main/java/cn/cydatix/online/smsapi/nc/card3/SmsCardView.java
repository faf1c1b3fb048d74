/*
 * Builds the SMS card as a vertical LinearLayout of four text rows (title, subtitle, note and
 * footer), sized to the dialog width and styled from the cached DialogStyle and the card
 * CardStyle. initContent fetches both styles and createView reads them, so initContent must run
 * first. The setters write to the rows that createView made, so they need createView to have run.
 * fitTextSize measures a subtitle against the dialog's text area so that the presenter can pick
 * its size.
 */
package cn.cydatix.online.smsapi.nc.card3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.pool.ViewUtils;
import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;
import cn.cydatix.online.util.DensityUtil;

public class SmsCardView extends PopupBase implements CardView2 {
    private TextView titleView;
    private WrappedTextView subtitleView;
    private TextView noteView;
    private TextView footerView;
    /**
     * Cached style id 0; only width and contentSideInset are read here.
     */
    private DialogStyle layoutStyle;
    private CardStyle textStyle;

    public SmsCardView(Context context, CardPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected void initContent() {
        layoutStyle = StyleManager.getStyle(context, 0);
        textStyle = StyleManager.getStyle(context, 14);
    }

    @Override
    public View createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setPadding(0, 0, 0, textStyle.paddingBottom);
        // Width is layoutStyle.width in pixels; height follows the four rows.
        layout.setLayoutParams(new LinearLayout.LayoutParams(layoutStyle.width, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextColor(textStyle.titleColor);
        // setTextSize with a single argument reads the number as sp.
        titleView.setTextSize(textStyle.titleSize);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(textStyle.titleMarginLeft,
                textStyle.titleMarginTop, textStyle.titleMarginRight, textStyle.titleMarginBottom);
        // Each row spans the layout width minus its own left and right margins, which are 15dp on
        // both sides in every CardStyle variant.
        layout.addView(titleView, titleParams);

        subtitleView = new WrappedTextView(context);
        subtitleView.setTextSize(textStyle.subtitleSize);
        subtitleView.centerText();
        subtitleView.setLineSpacing(textStyle.subtitleLineSpacingMultiplier, textStyle.subtitleLineSpacingExtra);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitleParams.setMargins(textStyle.subtitleMarginLeft,
                textStyle.subtitleMarginTop, textStyle.subtitleMarginRight, textStyle.subtitleMarginBottom);
        layout.addView(subtitleView, subtitleParams);

        noteView = new TextView(context);
        noteView.setTextColor(textStyle.noteColor);
        noteView.setTextSize(textStyle.noteSize);
        LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noteParams.setMargins(textStyle.noteMarginLeft,
                textStyle.noteMarginTop, textStyle.noteMarginRight, textStyle.noteMarginBottom);
        layout.addView(noteView, noteParams);

        footerView = new TextView(context);
        footerView.setTextSize(textStyle.footerSize);
        footerView.setTextColor(textStyle.footerColor);
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerParams.setMargins(textStyle.footerMarginLeft,
                textStyle.footerMarginTop, textStyle.footerMarginRight, textStyle.footerMarginBottom);
        layout.addView(footerView, footerParams);

        return layout;
    }

    @Override
    public void clear() {

    }

    @Override
    public void setTitle(String data) {
        titleView.setText(data);
    }

    @Override
    public void setSubtitle(String data) {
        subtitleView.setText(data);
    }

    @Override
    public void setTitleVisibility(int val) {
        titleView.setVisibility(val);
    }

    @Override
    public void setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
    }

    @Override
    public void setSubtitleSize(int size) {
        subtitleView.setTextSize(size);
    }

    @Override
    public void setNote(String data) {
        noteView.setText(data);
        // Runs after setText, so it works on the new note text.
        ViewUtils.adjustTextView(noteView);
    }

    @Override
    public void setFooter(String data) {
        footerView.setText(data);
    }

    @Override
    public int fitTextSize(String text) {
        // Starts one above subtitleSize because the loop decrements before its first measurement,
        // so 27sp is the first size tried.
        int size = textStyle.subtitleSize + 1;
        Paint paint;
        float textWidth = 0;
        // Text area in pixels is the dialog width less contentSideInset on both sides. E.g. width
        // 600 and inset 30 give 540; a subtitle measuring 560 at 27sp and 530 at 26sp returns 26.
        int targetWidth = layoutStyle.width + -2 * layoutStyle.contentSideInset;
        // A fresh Paint with only its text size set does the measuring, so nothing has to be laid
        // out first.
        paint = new Paint();
        // shrink the size until the text fits into the dialog width
        do {
            --size;
            paint.setTextSize(DensityUtil.sp2px(context, size));
            textWidth = paint.measureText(text);
        } while (textWidth > targetWidth);
        // There is no lower bound here: empty text measures 0 and returns subtitleSize at once,
        // and SmsCardPresenter applies the 18sp floor.
        return size;
    }
}
