/*
 * Builds a coupon card as a RelativeLayout with a validity label and value at the top, a centered
 * primary text, a secondary text, a scalloped divider, and a footer holding the rule text with an
 * arrow on its right. The views are chained through BELOW and RIGHT_OF rules by the fixed ids 1 to
 * 5, so an id change must be matched in every rule that names it. The rule text starts at one
 * line. A click on the arrow goes to the presenter, which calls setExpanded, and the arrow's
 * orientation doubles as the expanded state.
 */
package cn.cydatix.online.smsapi.nc.coupon.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.pool.DrawableFactory;
import cn.cydatix.online.smsapi.nc.pool.ViewUtils;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.ArrowView;
import cn.cydatix.online.smsapi.ui.widget.ScallopView;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;
import cn.cydatix.online.util.DensityUtil;

public class ExpandableCardView extends PopupBase implements CardView2 {
    private TextView validityLabel;
    private TextView validityText;
    private WrappedTextView primaryText;
    private WrappedTextView secondaryText;
    private ScallopView divider;
    private RelativeLayout footerLayout;
    private ArrowView arrowView;
    private TextView ruleText;
    private CardStyle style;
    /**
     * config supplies the frame corner radius, the animation switch and duration, and the width
     * used when the rule text is remeasured for animation.
     */
    private DialogStyle config;


    public ExpandableCardView(Context context, CardPresenter presenter) {
        super(context, presenter);
    }


    /**
     * 恢复 ruleText 的高度和箭头方向
     */
    @Override
    public void clear() {
        // After an animation lp.height holds a fixed pixel value, so both the line limit and the
        // height go back to unlimited and wrap_content. The arrow is then pointed down without
        // animation.
        this.ruleText.setMaxLines(Integer.MAX_VALUE);
        ViewGroup.LayoutParams lp = this.ruleText.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.ruleText.setLayoutParams(lp);
        this.arrowView.setOrientationDown(false);
    }

    @Override
    public View createView() {
        RelativeLayout root = new RelativeLayout(this.context);
        // The single null rule is skipped by applyLayoutWithMargins, so the root only gets full
        // width, wrapped height and zero margins.
        applyLayout(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[][]{null});
        // initTextView reads this.style, so initContent must have run first. initArrowView comes
        // after initScallopView because it adds the arrow to the footerLayout created there.
        initTextView(root);
        initScallopView(root);
        initArrowView();
        return root;
    }

    private void applyLayout(View v, int width, int height, int[]... rules) {
        applyLayoutWithMargins(v, width, height, 0, 0, 0, rules);
    }

    private void applyLayoutWithMargins(View v, int width, int height, int leftMargin, int topMargin, int rightMargin, int[]... rules) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        // Each rule is a verb alone or a verb and an anchor id; for example {BELOW, 5} places the
        // view under the view with id 5. Null entries add nothing.
        for (int[] rule : rules) {
            if (rule != null) {
                if (rule.length > 1) {
                    params.addRule(rule[0], rule[1]);
                } else {
                    params.addRule(rule[0]);
                }
            }
        }

        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        v.setLayoutParams(params);
    }

    private void applyTextStyle(View v, int id, String color, int textSize) {
        v.setId(id);
        // Views that are not text views only receive the id.
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(Color.parseColor(color));
            ((TextView) v).setTextSize(textSize);
        }
        if (v instanceof WrappedTextView) {
            ((WrappedTextView) v).setTextColor(Color.parseColor(color));
            ((WrappedTextView) v).setTextSize(textSize);
        }
    }

    private void initTextView(RelativeLayout root) {
        this.validityLabel = new TextView(this.context);
        // The label gets id 5. The value sits RIGHT_OF it and the primary text BELOW it.
        applyLayoutWithMargins(this.validityLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.style.titleLeftMargin, this.style.titleTopMargin, 0, new int[][]{{RelativeLayout.ALIGN_PARENT_LEFT}});
        this.validityLabel.setText("有效期");
        this.validityLabel.setIncludeFontPadding(false);
        applyTextStyle(this.validityLabel, 5, this.style.hintColor, this.style.titleTextSize);
        root.addView(this.validityLabel);

        this.validityText = new TextView(this.context);
        this.validityText.setIncludeFontPadding(false);
        applyLayoutWithMargins(this.validityText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.style.valueLeftMargin, this.style.valueTopMargin, 0, new int[][]{{RelativeLayout.RIGHT_OF, 5}});
        applyTextStyle(this.validityText, 1, this.style.subTextColor, this.style.valueTextSize);
        root.addView(this.validityText);

        this.primaryText = new WrappedTextView(this.context);
        // The primary text is centered under the validity label (id 5) and takes id 2, so the
        // secondary text can be placed under it.
        applyLayoutWithMargins(this.primaryText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.style.primaryLeftMargin, this.style.primaryTopMargin, this.style.primaryRightMargin, new int[][]{{RelativeLayout.CENTER_HORIZONTAL}, {RelativeLayout.BELOW, 5}});
        applyTextStyle(this.primaryText, 2, this.style.highlightColor, this.style.primaryTextSize);
        this.primaryText.setLineSpacing(1.0f, DensityUtil.dpToPx(this.context, 6));
        this.primaryText.centerText();
        root.addView(this.primaryText);

        this.secondaryText = new WrappedTextView(this.context);
        applyLayoutWithMargins(this.secondaryText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this.style.ruleLeftMargin, this.style.ruleTopMargin, this.style.ruleRightMargin, new int[][]{{RelativeLayout.CENTER_HORIZONTAL}, {RelativeLayout.BELOW, 2}});
        // The bottom padding keeps the secondary text clear of the divider that sits below it.
        this.secondaryText.setPadding(0, 0, 0, this.style.rulePaddingBottom);
        applyTextStyle(this.secondaryText, 3, this.style.titleColor, this.style.ruleTextSize);
        root.addView(this.secondaryText);
    }

    private void initScallopView(RelativeLayout root) {
        this.divider = new ScallopView(context);
        // A strip 3 dp tall under the secondary text (id 3). It takes id 4 so the footer can sit
        // below it.
        applyLayout(divider, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 3), new int[]{RelativeLayout.BELOW, 3});
        divider.setId(4);
        divider.setRadius(DensityUtil.dpToPx(context, 3));
        divider.setDistance(DensityUtil.dpToPx(context, 4));
        divider.setColor(Color.parseColor(style.dividerColor));
        root.addView(divider);

        this.footerLayout = new RelativeLayout(this.context);
        applyLayout(this.footerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[][]{{RelativeLayout.BELOW, 4}});
        this.footerLayout.setBackgroundColor(Color.parseColor(this.style.backgroundColor));
        root.addView(this.footerLayout);

        this.ruleText = new TextView(this.context);
        // The width is fixed at contentWidth, not wrap_content, so the text wraps at the same
        // width that setRuleText measures with.
        applyLayout(this.ruleText, this.style.contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT, new int[][]{null});
        // Adds 4 dp between lines and keeps the line height multiplier at 1.
        this.ruleText.setLineSpacing((float) DensityUtil.dpToPx(this.context, 4), 1.0f);
        this.ruleText.setEllipsize(TextUtils.TruncateAt.END);
        this.ruleText.setPadding(this.style.contentPaddingLeft, this.style.contentPaddingTop, this.style.contentPaddingRight, this.style.contentPaddingBottom);
        this.ruleText.setTextSize((float) this.style.contentTextSize);
        this.ruleText.setTextColor(Color.parseColor(this.style.textColor));
        this.footerLayout.addView(this.ruleText);
    }

    private void initArrowView() {
        this.arrowView = new ArrowView(this.context);
        // The arrow is aligned to the footer's right. Its clicks go to the presenter, and the cast
        // throws ClassCastException if the presenter is not a View.OnClickListener.
        applyLayout(this.arrowView, this.style.arrowWidth, this.style.arrowHeight, new int[][]{{RelativeLayout.ALIGN_PARENT_RIGHT}});
        this.arrowView.setOnClickListener((View.OnClickListener) this.presenter);
        this.footerLayout.addView(this.arrowView);
    }

    @Override
    protected void initContent() {
        // style is read by the three init methods called from createView. config is read by
        // setFooterHighlight and setExpanded.
        this.style = StyleManager.getStyle(this.context, 4);
        this.config = StyleManager.getStyle(this.context, 0);
    }

    @Override
    public void setValidity(String data) {
        this.validityText.setText(data);
    }

    @Override
    public void setPrimaryText(String text) {
        this.primaryText.setText(text);
    }

    @Override
    public void setSecondaryText(String text) {
        this.secondaryText.setText(text);
    }

    @Override
    public void setFooterVisibility(int visibility) {
        // The divider hides and shows with the footer, so no scalloped strip is left over when the
        // footer is GONE.
        this.footerLayout.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    @Override
    public void setRuleText(String ruleText) {
        this.ruleText.setText(ruleText);
        ViewUtils.adjustTextView(this.ruleText);
        //注意Android的坑，这里需要先measure一下，不然获取不到lineCount
        int widthSpec = View.MeasureSpec.makeMeasureSpec(this.style.contentWidth, View.MeasureSpec.EXACTLY);
        // The AT_MOST bound is large enough that height never limits the text. Combined with the
        // exact contentWidth, getLineCount then reflects the full wrapped text before it is cut to
        // one line.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST);
        this.ruleText.measure(widthSpec, heightSpec);

        // The arrow appears only for text longer than one line. INVISIBLE still reserves the
        // arrow's size inside the footer, so the footer keeps its height for single-line text.
        if (this.ruleText.getLineCount() > 1) {
            this.arrowView.setVisibility(View.VISIBLE);
        } else {
            this.arrowView.setVisibility(View.INVISIBLE);
        }
        this.ruleText.setMaxLines(1);//默认只显示1行，后面通过点击来展开
    }

    @Override
    public void setPrimaryColor(int color) {
        this.primaryText.setTextColor(color);
        // The arrow takes the same color as the primary text.
        this.arrowView.setColor(color);
    }

    @Override
    public void setTitleVisibility(int visibility) {
        this.validityLabel.setVisibility(visibility);
    }

    @Override
    public void setFooterHighlight(boolean isHighlight) {
        if (isHighlight) {
            // config.frameCornerRadius is already in pixels, the same radius as the frame.
            float roundSize = (float) this.config.frameCornerRadius;
            // With highlight, the footer gets a drawable whose first four radius entries are zero
            // and whose remaining entries use the frame radius. Without it, the footer gets a
            // plain fill of the same color with no rounding.
            GradientDrawable drawable = DrawableFactory.createDrawable(Color.parseColor(this.style.backgroundColor), 0, 0, new float[]{0.0f, 0.0f, 0.0f, 0.0f, roundSize, roundSize, roundSize, roundSize, roundSize});
            this.footerLayout.setBackgroundDrawable(drawable);
        } else {
            this.footerLayout.setBackgroundColor(Color.parseColor(this.style.backgroundColor));
        }
    }

    @Override
    public void setExpanded(boolean isExpanded, boolean isAnimation) {
        // ValueAnimator needs API 11. The animation also runs only when config.animationsEnabled is
        // set.
        if (isAnimation && this.config.animationsEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The duration in milliseconds is taken from config.animationDuration.
            int duration = this.config.animationDuration;
            // startHeight is the current laid-out height. The line limit is changed before
            // measuring, so the measured height is the target; collapsing a three-line block
            // animates down to the one-line height.
            int startHeight = this.ruleText.getHeight();
            if (isExpanded) {
                this.ruleText.setMaxLines(Integer.MAX_VALUE);
            } else {
                this.ruleText.setMaxLines(1);
            }
            // This measure uses config.width minus the arrow's width, not contentWidth, with an
            // unbounded height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(this.config.width - this.arrowView.getWidth(), View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.ruleText.measure(widthSpec, heightSpec);
            int endHeight = this.ruleText.getMeasuredHeight();

            ValueAnimator animator = ValueAnimator.ofInt(new int[]{startHeight, endHeight}).setDuration((long) duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ViewGroup.LayoutParams lp = ExpandableCardView.this.ruleText.getLayoutParams();
                        // Each frame fixes lp.height. The final value stays pinned until
                        // clear().
                        lp.height = (Integer) animation.getAnimatedValue();
                        ExpandableCardView.this.ruleText.setLayoutParams(lp);
                    }
                }
            });

            if (isExpanded) {
                // The arrow turns before the animation starts, so isExpanded reports the new state
                // immediately.
                this.arrowView.setOrientationUp(true);
            } else {
                this.arrowView.setOrientationDown(true);
            }
            animator.start();
        } else if (isExpanded) {
            this.arrowView.setOrientationUp(false);
            this.ruleText.setMaxLines(Integer.MAX_VALUE);
        } else {
            this.arrowView.setOrientationDown(false);
            this.ruleText.setMaxLines(1);
        }
    }

    @Override
    public boolean isExpanded() {
        // The expanded state is the arrow's orientation, which setExpanded sets and clear resets
        // to down.
        return this.arrowView.isUp();
    }

    @Override
    public void setArrowVisibility(int visibility) {
        this.arrowView.setVisibility(visibility);
    }
}
