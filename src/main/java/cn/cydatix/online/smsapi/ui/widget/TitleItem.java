/*
 * Lays out a title line as a 4dp grey dot followed by grey 12sp text of at most three lines,
 * ending in an ellipsis when cut.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.online.util.DensityUtil;

/**
 * 上部标题信息
 */
public class TitleItem extends LinearLayout {
    private final TextView titleView;

    public TitleItem(Context context) {
        super(context);

        DotView dotView = new DotView(context);
        // DotView's default 2dp radius fills exactly this 4dp square; the 7dp top margin drops the
        // dot below the row's top, while the text starts at the top.
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 4));
        layoutParams.setMargins(0, DensityUtil.dp2px(context, 7), 0, 0);
        addView(dotView, layoutParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#999999"));
        titleView.setTextSize(12);
        titleView.setMaxLines(3);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(DensityUtil.dp2px(context, 5), 0, 0, 0);
        addView(titleView, tvParams);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
