/*
 * Builds one quota entry as a vertical stack: a TitleItem line, and below it a row with a
 * GradientProgressView and a text label. setProgress turns a SmsProgress into a percentage for the
 * bar and a 剩余: label of amount plus unit. All sizes, margins and colours come from style 101.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.entity.SmsProgress;
import cn.cydatix.online.smsapi.nc.style.BannerStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;

public class ProgressItem extends LinearLayout{
    private BannerStyle config;

    private TitleItem titleView;
    private ProgressRow progressRow;

    public ProgressItem(Context context) {
        super(context);

        config = (BannerStyle) StyleManager.getStyle(context, 101);

        setOrientation(VERTICAL);
        init();
    }

    public void setTitle(String title) {
        titleView.setTitle(title);
    }

    public void setProgress(SmsProgress progress) {
        // The bar shows the share left, not the share used. The product is truncated to int, so
        // when the division is done in floating point, 30 left of 120 gives 25.
        int progressVal = (int) (progress.getLeft() / progress.getTotal() * 100.0F);
        progressRow.setProgress(progressVal);
        String text = "剩余:" + progress.getLeft() + progress.getUnitName();
        progressRow.setLabel(text);
    }

    /**
     * Replaces the top margin that init set from titleMarginTop, using spacingMedium for the first
     * entry and spacingLarge for the rest. The cast holds because init added the title with
     * LinearLayout params.
     */
    public void setFirst(boolean first) {
        LinearLayout.LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.topMargin = first ? config.spacingMedium : config.spacingLarge;
        titleView.setLayoutParams(params);
    }

    private void init() {
        titleView = new TitleItem(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(config.titleMarginStart, config.titleMarginTop, config.titleMarginEnd, config.titleMarginBottom);
        addView(titleView, layoutParams);

        progressRow = new ProgressRow(getContext());
        LayoutParams proParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        proParams.setMargins(config.marginStart, config.marginTop, config.marginEnd, config.marginBottom);
        addView(progressRow, proParams);
    }

    /**
     * An inner, non-static class, so it reads the outer config. Its bar is laid out at exactly
     * barWidth by barHeight, the same size GradientProgressView draws at.
     */
    class ProgressRow extends LinearLayout {
        private final GradientProgressView bar;
        private final TextView label;

        public ProgressRow(Context context) {
            super(context);

            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            bar = new GradientProgressView(context);
            LayoutParams barParams = new LayoutParams(config.barWidth, config.barHeight);
            barParams.setMargins(config.barMarginStart, 0, 0, 0);
            addView(bar, barParams);

            label = new TextView(context);
            label.setTextColor(config.textColor);
            label.setTextSize(config.textSize);
            LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(config.labelMarginStart, 0, 0, 0);
            addView(label, labelParams);
        }

        public void setProgress(int progress) {
            bar.setProgress(progress);
        }

        public void setLabel(String text) {
            label.setText(text);
        }
    }
}
