/*
 * Builds the expandable card's view: a fixed-width box with a text view, a right-aligned expand
 * toggle under it, and a watermark image pinned to the bottom-right corner. initContent loads the
 * dialog config and the expandable style that createView and the measuring methods read, so it has
 * to run before them. The presenter sets the text and line cap, measures against the config width,
 * then asks animateContentHeight to move the text view's height. clear resets the pinned height,
 * line cap, toggle state and watermark so the view can be reused.
 */
package cn.cydatix.online.smsapi.nc.expand2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.pool.ViewUtils;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;
import cn.cydatix.online.util.AssetReader;

public class ExpandableCardView extends PopupBase implements ExpandableCard {
    private ExpandableStyle style;
    private DialogStyle config;
    /**
     * Holds the SMS text. Its max lines and, after an animation, its fixed layout height control
     * how collapsed or expanded it is.
     */
    private TextView contentView5;
    private ExpandToggle toggleView;
    private ImageView watermarkView;

    public ExpandableCardView(Context context, CardPresenter presenter) {
        super(context, presenter);
    }

    @Override
    public void setContentText(String text) {
        contentView5.setText(text);
        ViewUtils.adjustTextView(contentView5);
    }

    @Override
    public void setToggleColor(int color) {
        toggleView.setColor(color);
    }

    @Override
    public void setToggleVisibility(int visibility) {
        toggleView.setVisibility(visibility);
    }

    @Override
    public void setExpanded(boolean expand) {
        // true maps to setStateMore and false to setStateRetract, both called with false.
        if (expand) {
            toggleView.setStateMore(false);
        } else {
            toggleView.setStateRetract(false);
        }
    }

    public void setWatermarkVisibility(int visibility) {
        watermarkView.setVisibility(visibility);
    }

    @Override
    public void animateContentHeight(int maxHeight, boolean isAnimate) {
        // If isAnimate is false, or below Honeycomb where ValueAnimator is missing, nothing
        // happens here. The height then follows the max-lines change alone, unless an earlier
        // animation left it pinned.
        if (isAnimate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Starts from the current laid-out height, so a retract runs from the expanded height
            // down to the measured collapsed height.
            ValueAnimator animator = ValueAnimator.ofInt(contentView5.getHeight(), maxHeight).setDuration(config.animationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        int value = (Integer) animation.getAnimatedValue();
                        LayoutParams params = contentView5.getLayoutParams();
                        // Each frame pins a fixed pixel height, and it stays pinned after the
                        // animation until clear() restores WRAP_CONTENT.
                        params.height = value;
                        contentView5.setLayoutParams(params);
                    }
                }
            });
            animator.start();
        }
    }

    @Override
    public int measureContentHeight() {
        // Width is at most the config width minus two side insets, and height is unconstrained.
        // For example, width 720 and inset 30 allow up to 660 px. The result is the full height
        // the text needs at its current max lines.
        int width = MeasureSpec.makeMeasureSpec(config.width - (2 * config.contentSideInset), MeasureSpec.AT_MOST);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView5.measure(width, height);
        return contentView5.getMeasuredHeight();
    }

    @Override
    public int getContentLineCount() {
        int w = MeasureSpec.makeMeasureSpec(config.width - (2 * config.contentSideInset), MeasureSpec.AT_MOST);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measuring first lays the text out at the same width measureContentHeight uses, so the
        // count reflects wrapping at that width rather than an earlier layout.
        contentView5.measure(w, h);
        return contentView5.getLineCount();
    }

    @Override
    public void setContentMaxLines(int maxLines) {
        contentView5.setMaxLines(maxLines);
    }

    @Override
    public View createView() {
        //  container
        RelativeLayout layout = new RelativeLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(config.width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        //  content
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
        layout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //  text
        contentView5 = new TextView(context);
        contentView5.setLineSpacing(style.lineSpacingExtra, style.lineSpacingMultiplier);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.weight = 1;
        contentView5.setLayoutParams(textLayoutParams);
        contentView5.setTextSize(style.textSize);
        contentView5.setTextColor(style.textColor);
        // Ends truncated text with an ellipsis once setContentMaxLines caps it.
        contentView5.setEllipsize(TextUtils.TruncateAt.END);
        contentLayout.addView(contentView5);
        //  toggle
        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setGravity(Gravity.RIGHT);
        contentLayout.addView(btnLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toggleView = new ExpandToggle(context);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = style.toggleTopMargin;
        toggleView.setLayoutParams(btnParams);
        toggleView.setLabels("收起", "展开");
        toggleView.setTextSize(style.toggleTextSize);
        // The presenter must implement ExpandToggle.StateListener, or this cast throws.
        // ExpandableCardItem does, so the toggle reports its state changes to the presenter.
        toggleView.setStateChangedListener((ExpandToggle.StateListener) presenter);
        btnLayout.addView(toggleView);
        //  water mark
        watermarkView = new ImageView(context);
        byte[] bytes = AssetReader.readAssetBytes(context, "icon_shuiyin.png");
        // A missing or empty asset leaves the watermark blank but still sized and placed.
        if (bytes != null && bytes.length != 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            watermarkView.setImageBitmap(bmp);
        }
        RelativeLayout.LayoutParams watermarkLayoutParams = new RelativeLayout.LayoutParams(style.watermarkWidth, style.watermarkHeight);
        // Pinned to the bottom-right of the RelativeLayout, so it overlaps the content column
        // instead of taking a row of its own.
        watermarkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        watermarkLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(watermarkView, watermarkLayoutParams);
        return layout;
    }

    @Override
    public void clear() {
        // Undoes each change the presenter can make: the pinned height, the line cap and the
        // toggle state. It also hides the watermark, so a reused view starts from a known state.
        LayoutParams params = contentView5.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView5.setLayoutParams(params);
        contentView5.setMaxLines(Integer.MAX_VALUE);
        toggleView.setStateRetract(false);
        setWatermarkVisibility(View.GONE);
    }

    @Override
    protected void initContent() {
        // Style ids 0 and 13 are cast to DialogStyle and ExpandableStyle. Any other stored type
        // would throw ClassCastException here.
        config = (DialogStyle) StyleManager.getStyle(context, 0);
        style = (ExpandableStyle) StyleManager.getStyle(context, 13);
    }
}
