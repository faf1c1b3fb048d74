/*
 * A clickable 70x28dp row with a text label and an arrow. It flips between a collapsed state
 * showing expandText and an expanded state showing retractText, and turns the arrow on each
 * switch. A click tells the listener first and then switches state. The two setState methods
 * switch state without notifying anyone and can be called directly.
 */
package cn.cydatix.online.smsapi.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.online.util.DensityUtil;

/**
 * 展开/收起选项
 */
public class ExpandToggle extends LinearLayout implements View.OnClickListener {
    private TextView label;
    /**
     * 1 is collapsed (the label shows expandText) and 0 is expanded (the label shows retractText);
     * updateLabel leaves the text unchanged for any other value.
     */
    private int state;
    private ArrowView arrow;
    private String expandText;
    private String retractText;
    private StateListener listener;

    public ExpandToggle(Context context) {
        super(context);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 70), DensityUtil.dp2px(context, 28)));
        state = 1;
        setOnClickListener(this);
        expandText = "更多";
        retractText = "收起";

        label = new TextView(context);
        addView(label);
        updateLabel();

        arrow = new ArrowView(context);
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dp2px(context, 7), DensityUtil.dp2px(context, 7));
        layoutParams.setMargins(DensityUtil.dp2px(context, 4), 0, DensityUtil.dp2px(context, 8), 0);
        addView(arrow, layoutParams);
    }

    public void setColor(int color) {
        label.setTextColor(color);
        arrow.setColor(color);
    }

    public void setTextSize(float textSize) {
        label.setTextSize(textSize);
    }

    /**
     * Takes the retract text first and the expand text second; the label refreshes at once for the
     * current state.
     */
    public void setLabels(String retractTxt, String expandTxt) {
        this.retractText = retractTxt;
        this.expandText = expandTxt;
        updateLabel();
    }

    private void updateLabel() {
        if (state == 0) {
            label.setText(retractText);
        } else if (state == 1) {
            label.setText(expandText);
        }
    }

    public void setStateChangedListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the state changes, so getState inside onExpand or onRetract
        // still reports the state from before the click.
        if (state == 1) {
            if (listener != null) {
                listener.onExpand();
            }
            setStateMore(true);
        } else {
            if (listener != null) {
                listener.onRetract();
            }
            setStateRetract(true);
        }
    }

    /**
     * Returns to the collapsed state, value 1, so the label shows expandText again.
     */
    public void setStateRetract(boolean anim) {
        arrow.setOrientationDown(anim);
        state = 1;
        updateLabel();
    }

    public void setStateMore(boolean anim) {
        arrow.setOrientationUp(anim);
        state = 0;
        updateLabel();
    }

    //是更多true  还是收起false
    public boolean getState() {
        if (state == 0) {
            return true;
        } else {
            return false;
        }
    }

    public interface StateListener {
        void onExpand();
        void onRetract();
    }
}
