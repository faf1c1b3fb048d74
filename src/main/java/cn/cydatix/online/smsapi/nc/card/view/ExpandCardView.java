/*
 * Builds and drives the card's Android views: a vertical layout with a centred title and subtitle,
 * a dotted divider, the content text and an expand toggle. initContent loads the dialog config and
 * CardStyle, createView builds the view tree from them, and the presenter then calls the CardView2
 * setters. The presenter resizes the content in three steps: setMaxLines, then
 * measureContentHeight at the config width, then animateContentHeight to that height. clear
 * returns the content to unbounded lines and wrap-content height.
 */
package cn.cydatix.online.smsapi.nc.card.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.pool.ViewUtils;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.DotRowView;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;
import cn.cydatix.online.util.DensityUtil;

public class ExpandCardView extends PopupBase implements CardView2 {

	private LinearLayout rootLayout;
	private LinearLayout titleContainer;
	private TextView titleView;
	private WrappedTextView subtitleView;
	private DotRowView dividerView;
	private TextView contentView4;
	private ExpandToggle expandButton;
	/**
	 * config supplies the width used for measuring and the animationDuration; style supplies every
	 * size and colour createView uses.
	 */
	private DialogStyle config;
	private CardStyle style;

	public ExpandCardView(Context context, CardPresenter presenter) {
		super(context, presenter);
	}

	@Override
	protected void initContent() {
		// createView reads both objects, so this must run before it.
		config = StyleManager.getStyle(context, 0);
		style = StyleManager.getStyle(context, 103);
	}

	@Override
	public void clear() {
		// Undoes any line clamp and the fixed pixel height an animation leaves behind, so the next
		// card starts from its natural height.
		contentView4.setMaxLines(Integer.MAX_VALUE);
		ViewGroup.LayoutParams params = contentView4.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentView4.setLayoutParams(params);
		expandButton.setStateRetract(false);
	}

	@Override
	public View createView() {
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleContainer = new LinearLayout(context);
		titleContainer.setOrientation(LinearLayout.VERTICAL);
		titleContainer.setGravity(Gravity.CENTER_HORIZONTAL);

		titleView = new TextView(context);
		titleView.setTextColor(style.titleColor);
		titleView.setTextSize(style.titleTextSize);
		LinearLayout.LayoutParams params;
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(style.titleMarginLeft, style.titleMarginTop, style.titleMarginRight, style.titleMarginBottom);
		titleContainer.addView(titleView, params);

		subtitleView = new WrappedTextView(context);
		subtitleView.setTextColor(style.subtitleColor);
		subtitleView.setTextSize(style.subtitleTextSize);
		subtitleView.setLineSpacing(style.subtitleLineSpacingMultiplier, style.subtitleLineSpacingExtra);
		subtitleView.centerText();
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(style.subtitleMarginLeft, style.subtitleMarginTop, style.subtitleMarginRight, style.subtitleMarginBottom);
		titleContainer.addView(subtitleView, params);

		rootLayout.addView(titleContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		dividerView = new DotRowView(context);
		// The divider's height is fixed at 12dp whatever the style says; its margins, dot radius,
		// spacing and colour come from CardStyle.
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 12));
		params.setMargins(style.dividerMarginLeft, style.dividerMarginTop, style.dividerMarginRight, style.dividerMarginBottom);
		dividerView.setRadius(style.dividerRadius);
		dividerView.setDistance(style.dividerDistance);
		dividerView.setColor(style.dividerColor);
		rootLayout.addView(dividerView, params);

		contentView4 = new TextView(context);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Adds 4dp of spacing per line with multiplier 1; once maxLines is set, END ellipsis marks
		// the cut-off text.
		contentView4.setLineSpacing(DensityUtil.dp2px(context, 4), 1f);
		contentView4.setEllipsize(TextUtils.TruncateAt.END);
		contentView4.setPadding(style.contentPaddingLeft, style.contentPaddingTop, style.contentPaddingRight, style.contentPaddingBottom);
		contentView4.setTextSize(style.contentTextSize);
		contentView4.setTextColor(style.contentColor);
		contentView4.setVisibility(LinearLayout.VISIBLE);
		rootLayout.addView(contentView4, params);

		expandButton = new ExpandToggle(context);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Right-aligned under the content; the presenter hides it when the content fits in five
		// lines.
		params.gravity = Gravity.RIGHT;
		expandButton.setLabels("收起", "更多");
		expandButton.setTextSize(12);
		expandButton.setPadding(DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 0), DensityUtil.dp2px(context, 7), DensityUtil.dp2px(context, 15));
		// The presenter given to the constructor must also implement
		// ExpandToggle.StateListener. Otherwise this cast throws ClassCastException.
		expandButton.setStateChangedListener((ExpandToggle.StateListener) presenter);
		rootLayout.addView(expandButton, params);

		return rootLayout;
	}

	@Override
	public void setTitle(String title) {
		titleView.setText(title);
	}

	@Override
	public void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
	}

	@Override
	public void setContent(String content) {
		contentView4.setText(content);
		// adjustTextView runs after setText so that it works on the new text.
		ViewUtils.adjustTextView(contentView4);
	}

	@Override
	public void setButtonColor(int color) {
		expandButton.setColor(color);
	}

	@Override
	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	@Override
	public void setExpandedState(boolean isMore) {
		if (isMore) {
			expandButton.setStateMore(false);
		} else {
			expandButton.setStateRetract(false);
		}
	}

	@Override
	public void setButtonVisibility(int visibility) {
		expandButton.setVisibility(visibility);
	}

	@Override
	public void animateContentHeight(final int height, boolean animated) {
		// When animated is false or the API level is below Honeycomb, the layout height is left
		// untouched.
		if (animated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Animates from the current on-screen height to the measured target, for example 100
			// to 300 px, over config.animationDuration milliseconds.
			ValueAnimator animator = ValueAnimator.ofInt(contentView4.getHeight(), height).setDuration(config.animationDuration);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						ViewGroup.LayoutParams params = contentView4.getLayoutParams();
						// Each frame writes the interpolated value as a fixed pixel height and
						// reapplies the params, which requests a new layout. After the last frame
						// the height stays fixed until clear restores WRAP_CONTENT.
						params.height = (Integer) animation.getAnimatedValue();
						contentView4.setLayoutParams(params);
					}
				}
			});
			animator.start();
		}
	}

	@Override
	public int measureContentHeight() {
		// An AT_MOST limit of config.width with an unspecified height gives the natural height the
		// text needs under the current maxLines. setMaxLines must therefore come first for the
		// result to match the clamped or full content.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(config.width, View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		contentView4.measure(widthMeasureSpec, heightMeasureSpec);
		return contentView4.getMeasuredHeight();
	}

	@Override
	public int getContentLineCount() {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(config.width, View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring first builds the text layout at the card width, and getLineCount reads that
		// layout. The count therefore follows wrapping at config.width rather than the view's last
		// on-screen size.
		contentView4.measure(widthMeasureSpec, heightMeasureSpec);
		return contentView4.getLineCount();
	}

	@Override
	public void setMaxLines(int maxLines) {
		// The presenter passes 5 for the clamped state and 1000 for the expanded one.
		contentView4.setMaxLines(maxLines);
	}

}
