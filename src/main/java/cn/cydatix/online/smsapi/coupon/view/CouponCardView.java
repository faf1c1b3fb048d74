/*
 * Builds the coupon popup card in code and lets the presenter fill and resize it. The root
 * RelativeLayout holds, from top to bottom, a validity label and value, a centered title, a dotted
 * divider, and a vertical LinearLayout with the body text and an expand toggle. Siblings are
 * positioned by numeric ids (5, 1, 2, 4), so the ids set here and the BELOW or RIGHT_OF rules
 * depend on each other. initContent loads the coupon style and the shared dialog style; createView
 * reads the first, and the rounded background, animation and measuring methods read the second.
 * Clicks on the toggle go straight to the presenter.
 */
package cn.cydatix.online.smsapi.coupon.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.pool.DrawableFactory;
import cn.cydatix.online.smsapi.nc.pool.ViewUtils;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.DotRowView;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;
import cn.cydatix.online.util.DensityUtil;

public class CouponCardView extends PopupBase implements CouponView {

    /**
     * Supplies the frame width used for measuring, the corner radius and the animation duration;
     * null until initContent runs.
     */
    private DialogStyle config;
    private CouponStyle style;

    /**
     * All views below are created in createView and stay null before it, and every setter uses
     * them without a check.
     */
    private TextView validityLabel;
    private TextView validityText;
    private TextView titleText;
    private TextView contentText;
    private ExpandToggle toggleView;
    private LinearLayout contentLayout;
    private DotRowView dotDivider;

    public CouponCardView(Context context, CardPresenter presenter) {
        super(context, presenter);
    }

    //展开正文
    @Override
    public void clear() {
        // Removes both limits that retract and setContentHeight leave behind: the line cap and the
        // fixed pixel height. The body then wraps its whole text again, and the toggle is put into
        // its retract state.
        contentText.setMaxLines(Integer.MAX_VALUE);
        final ViewGroup.LayoutParams lp = contentText.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentText.setLayoutParams(lp);
        toggleView.setStateRetract(false);
    }

    @Override
    public View createView() {
        // The root fills the parent's width and wraps its height; the null rule entry is skipped,
        // so no positioning rule is added.
        RelativeLayout root = new RelativeLayout(context);
        applyLayout(root, -1, -2, new int[][]{null});

        // applyTextStyle gives this label id 5; validityText and titleText both anchor to that id,
        // so changing it breaks both rules.
        validityLabel = new TextView(context);
        applyLayout(validityLabel, -2, -2, style.validityLabelLeftMargin, style.validityLabelTopMargin, 0
                , new int[][]{{RelativeLayout.ALIGN_PARENT_LEFT}});
        validityLabel.setText("有效期：");
        validityLabel.setIncludeFontPadding(false);
        applyTextStyle(validityLabel, 5, style.validityLabelColor, style.validityLabelTextSize);
        root.addView(validityLabel);

        validityText = new TextView(context);
        validityText.setIncludeFontPadding(false);
        validityText.setMaxLines(1);
        // Sits right of id 5, the label. Its top margin comes from validityTopMargin rather than
        // the label's, so the two can be aligned separately.
        applyLayout(validityText, -2, -2, 0, style.validityTopMargin, 0
                , new int[][]{{RelativeLayout.RIGHT_OF, 5}});
        applyTextStyle(validityText, 1, style.validityTextColor, style.validityTextSize);
        root.addView(validityText);

        titleText = new TextView(context);
        // Centered and below id 5, so the title stays under the validity row; the presenter hides
        // that row with INVISIBLE, which keeps its space.
        applyLayout(titleText, -2, -2, style.titleLeftMargin, style.titleTopMargin, style.titleRightMargin
                , new int[][]{{RelativeLayout.CENTER_HORIZONTAL}, {RelativeLayout.BELOW, 5}});
        applyTextStyle(titleText, 2, style.titleColor, style.titleTextSize);
        titleText.setGravity(Gravity.CENTER);
        titleText.setMaxLines(1);
        root.addView(titleText);

        dotDivider = new DotRowView(context);
        // Full width, 12dp tall, below id 2 (the title). Its single rule is passed as one int[]
        // through the varargs.
        applyLayout(dotDivider,-1, DensityUtil.dpToPx(context,12),0,style.dividerTopMargin,0
                , new int[]{RelativeLayout.BELOW, 2});
        // Id 4 is set directly because the divider never goes through applyTextStyle;
        // contentLayout anchors below it.
        dotDivider.setId(4);
        dotDivider.setRadius(DensityUtil.dpToPx(context,1));
        dotDivider.setDistance(DensityUtil.dpToPx(context,2));
        dotDivider.setColor(Color.parseColor("#f1f1f1"));
        root.addView(dotDivider);

        contentLayout = new LinearLayout(context);
        // Below id 4. It starts with a flat fill that setRoundedBackground may replace later.
        applyLayout(contentLayout, -1, -2,
                new int[][]{{RelativeLayout.BELOW, 4}});
        contentLayout.setBackgroundColor(Color.parseColor(style.backgroundColor));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // END gravity pushes the toggle, which wraps its width, to the trailing edge under the
        // text.
        contentLayout.setGravity(Gravity.END);
        root.addView(contentLayout);

        // The END ellipsis shows only once a maxLines cap cuts the text, as with the presenter's
        // five-line limit.
        contentText = new TextView(context);
        applyLayout(contentText, -1, -2,
                new int[][]{null});
        contentText.setLineSpacing(DensityUtil.dpToPx(context, 4), 1f);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        contentText.setPadding(style.contentPaddingLeft, style.contentPaddingTop, style.contentPaddingRight, style.contentPaddingBottom);
        contentText.setTextSize(style.contentTextSize);
        contentText.setTextColor(Color.parseColor(style.contentTextColor));
        contentLayout.addView(contentText);

        toggleView = new ExpandToggle(context);
        LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(-2, -2);
        toggleView.setLayoutParams(toggleParams);
        toggleView.setLabels("收起", "更多");
        toggleView.setTextSize(12);
        toggleView.setPadding(DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 0), DensityUtil.dpToPx(context, 7), DensityUtil.dpToPx(context, 15));
        // The presenter passed to the constructor must implement ExpandToggle.StateListener, or
        // this cast throws ClassCastException.
        toggleView.setStateChangedListener((ExpandToggle.StateListener) presenter);
        contentLayout.addView(toggleView);

        return root;
    }

    private void applyLayout(View view, int width, int height, int[]... rules) {
        applyLayout(view, width, height, 0, 0, 0, rules);
    }

    /**
     * Each rule is either {verb} for a rule relative to the parent or {verb, anchorId} for one
     * relative to a sibling. For example, {RelativeLayout.BELOW, 5} becomes addRule(BELOW, 5). The
     * bottom margin is never set and stays 0.
     */
    private void applyLayout(View view, int width, int height
            ,int leftMargin,int topMargin,int rightMargin, int[]... rules) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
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
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        view.setLayoutParams(params);
    }

    /**
     * The id comes first because sibling rules refer to it. The color string goes through
     * Color.parseColor, which throws on a value it rejects, and setTextSize reads the size as sp.
     */
    private void applyTextStyle(View view, int id, String color, int size) {
        view.setId(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.parseColor(color));
            ((TextView) view).setTextSize(size);
        }
        if (view instanceof WrappedTextView) {
            ((WrappedTextView) view).setTextColor(Color.parseColor(color));
            ((WrappedTextView) view).setTextSize(size);
        }
    }

    @Override
    protected void initContent() {
        // Key 99 is cast to CouponStyle and key 0 to DialogStyle, so a differently typed stored
        // style throws ClassCastException here.
        style = (CouponStyle) StyleManager.getStyle(context, 99);
        config = (DialogStyle) StyleManager.getStyle(context, 0);
    }

    //设置有效期
    @Override
    public void setValidityText(String period) {
        validityText.setText(period);
    }

    //设置有效期可见性
    @Override
    public void setValidityVisibility(int visibility) {
        // Label and value change together, so the row shows or hides as one unit.
        validityLabel.setVisibility(visibility);
        validityText.setVisibility(visibility);
    }

    //设置标题
    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setContent(String content) {
        contentText.setText(content);
        ViewUtils.adjustTextView(contentText);
    }

    @Override
    public void setPrimaryColor(int color) {
        // Overrides the style's title color set in createView and tints the toggle with the same
        // color.
        titleText.setTextColor(color);
        toggleView.setColor(color);
    }

    //设置圆角背景
    @Override
    public void setRoundedBackground(boolean roundedRadius) {
        // With rounding, the leading four radii are zero and the frame radius fills the remaining
        // entries. Without rounding, the layout gets a flat fill of the same background color.
        if (roundedRadius) {
            // config.frameCornerRadius is already in pixels, the same radius as the frame.
            float radius = config.frameCornerRadius;
            GradientDrawable d = DrawableFactory.createDrawable(Color.parseColor(style.backgroundColor), 0, 0, new float[]{0, 0, 0, 0, radius, radius, radius, radius, radius});
            contentLayout.setBackgroundDrawable(d);
        } else {
            contentLayout.setBackgroundColor(Color.parseColor(style.backgroundColor));
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Changes only the toggle's own state; the presenter's expand or retract changes the text
        // height separately.
        if(expanded) {
            toggleView.setStateMore(false);
        }
        else {
            toggleView.setStateRetract(false);
        }
    }

    @Override
    public void setToggleVisibility(int visibility) {
        toggleView.setVisibility(visibility);
    }

    @Override
    public void setContentHeight(int height, boolean animation) {
        // Runs from the body's current laid-out height to the target over config.animationDuration
        // milliseconds. For example, going from 100 to 340 applies each intermediate value as the
        // body's fixed height.
        if (animation && Build.VERSION.SDK_INT >= 11) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(contentText.getHeight(), height).setDuration(config.animationDuration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        ViewGroup.LayoutParams lp = contentText.getLayoutParams();
                        // Writes a fixed pixel height on each frame. The height stays fixed
                        // afterwards, and only clear() puts WRAP_CONTENT back.
                        lp.height = (Integer) valueAnimator.getAnimatedValue();
                        contentText.setLayoutParams(lp);
                    }
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public int getContentHeight() {
        // Width is capped at config.width and height is unbounded, so the result is the text
        // height under the current maxLines only.
        int width = View.MeasureSpec.makeMeasureSpec(config.width, View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentText.measure(width, height);

        return contentText.getMeasuredHeight();
    }

    @Override
    public int getLineCount() {
        // Uses the same measure pass as getContentHeight, so the line count reflects wrapping at a
        // width of at most config.width.
        int width = View.MeasureSpec.makeMeasureSpec(config.width, View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentText.measure(width, height);

        return contentText.getLineCount();
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The presenter sets 5 to collapse the body and 1000 before measuring the full height; the
        // new value takes effect at the next measure or layout.
        contentText.setMaxLines(maxLines);
    }



}
