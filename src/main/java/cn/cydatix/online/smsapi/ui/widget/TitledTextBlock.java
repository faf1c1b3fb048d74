/*
 * Builds a vertical block with a TitleItem header above a body TextView, taking margins, colour
 * and text size from TipStyle id 102. initViews runs in the constructor, so setTitle, setContent
 * and setFirst work right after construction. setFirst only changes the header's top margin
 * afterwards. setContent sets the text and then passes the view to ViewUtils.adjustTextView.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.pool.ViewUtils;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.nc.style.TipStyle;

public class TitledTextBlock extends LinearLayout {
    private TextView content;
    private TitleItem header;
    private TipStyle style;

    public TitledTextBlock(Context context) {
        super(context);
        style = (TipStyle) StyleManager.getStyle(context, 102);
        setOrientation(LinearLayout.VERTICAL);
        initViews();
    }

    /**
     * Replaces only the header's top margin set in initViews. The first block uses
     * firstHeaderMarginTop and the others use otherHeaderMarginTop. The cast holds because
     * initViews gives the header LinearLayout params.
     */
    public void setFirst(boolean isFirst) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = isFirst ? style.firstHeaderMarginTop : style.otherHeaderMarginTop;
        header.setLayoutParams(params);
    }

    private void initViews() {
        header = new TitleItem(getContext());
        // FILL_PARENT is the older name of MATCH_PARENT and has the same value.
        LayoutParams headerParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The arguments are left, top, right and bottom in that order.
        headerParams.setMargins(style.headerMarginLeft, style.headerMarginTop,
                style.headerMarginRight, style.headerMarginBottom);
        addView(header, headerParams);

        content = new TextView(getContext());
        content.setTextColor(style.textColor);
        content.setTextSize(style.textSize);
        LayoutParams bodyParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        bodyParams.setMargins(style.bodyMarginLeft, style.bodyMarginTop,
                style.bodyMarginRight, style.bodyMarginBottom);
        addView(content, bodyParams);
    }

    public void setTitle(String title) {
        header.setTitle(title);
    }

    public void setContent(String content) {
        this.content.setText(content);
        // The adjustment runs after every setText, so it always gets the view holding the new
        // text.
        ViewUtils.adjustTextView(this.content);
    }

}
