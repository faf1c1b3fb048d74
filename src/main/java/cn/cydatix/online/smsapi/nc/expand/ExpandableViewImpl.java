/*
 * Builds the collapsible card as a vertical LinearLayout: a weighted text view above a
 * right-aligned row that holds an ExpandToggle, with the presenter as its state listener.
 * initContent loads the dialog config and this card's style, which createView reads, so
 * initContent must run first. animateHeight and getContentHeight work on the inherited container
 * rather than the built content. Measuring lays the container out at the dialog width with
 * unbounded height. Resizing writes the container's layout height either at once or through a
 * ValueAnimator that starts from the current height.
 */
package cn.cydatix.online.smsapi.nc.expand;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.pool.ViewUtils;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;

public class ExpandableViewImpl extends PopupBase implements ExpandableView {

	private DialogStyle config;
	private ExpandableStyle style;
	private ExpandToggle toggleView;
	private TextView contentTextView;

	public ExpandableViewImpl(Context ctx, CardPresenter presenter) {
		super(ctx, presenter);
	}

	/**
	 * Left empty because this card keeps no per-update rows to recycle, unlike the ticket view.
	 */
	@Override
	public void clear() {

	}

	@Override
	protected void initContent() {
		// Style id 0 is the dialog config, which the presenter also reads; id 12 must map to an
		// ExpandableStyle or the cast throws ClassCastException.
		config = (DialogStyle) StyleManager.getStyle(context, 0);
		style = (ExpandableStyle) StyleManager.getStyle(context, 12);
	}

	@Override
	public View createView() {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		content.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);

		contentTextView = new TextView(context);
		contentTextView.setLineSpacing(style.lineSpacingExtra, style.lineSpacingMultiplier);
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives any spare vertical space in the content layout to the text rather than to
		// the toggle row.
		textLayoutParams.weight = 1;
		contentTextView.setLayoutParams(textLayoutParams);
		contentTextView.setTextSize(style.contentTextSize);
		contentTextView.setTextColor(style.contentTextColor);
		content.addView(contentTextView);

		//展开按钮
		LinearLayout right = new LinearLayout(context);
		right.setGravity(Gravity.RIGHT);
		content.addView(right, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		toggleView = new ExpandToggle(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = style.toggleMarginTop;
		toggleView.setLayoutParams(params);
		toggleView.setLabels("收起", "展开");
		toggleView.setTextSize(style.toggleTextSize);

		// The cast requires every presenter passed to this view to implement
		// ExpandToggle.StateListener, which ExpandablePresenter does.
		toggleView.setStateChangedListener((ExpandToggle.StateListener) presenter);
		right.addView(toggleView);

		return content;
	}

	@Override
	public void setContentText(String text) {
		contentTextView.setText(text);
		ViewUtils.adjustTextView(contentTextView);
	}

	@Override
	public void setToggleColor(int color) {
		toggleView.setColor(color);
	}

	@Override
	public void setToggleVisible(int visibility) {
		toggleView.setVisibility(visibility);
	}

	@Override
	public void animateHeight(final int height, final boolean animate) {
		// Animates only when asked, for a positive target and on API 11 or later, where
		// ValueAnimator exists; otherwise the value goes straight into the layout params,
		// including zero or a negative constant such as WRAP_CONTENT.
		if (height > 0 && animate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Steps from the container's current laid-out height to the target over
			// config.animationDuration milliseconds, for example from 158 to 300; each frame
			// writes the interpolated value as the layout height.
			ValueAnimator va = ValueAnimator.ofInt(container.getHeight(), height).setDuration(config.animationDuration);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						ViewGroup.LayoutParams lp = container.getLayoutParams();
						lp.height = (Integer) animation.getAnimatedValue();
						container.setLayoutParams(lp);
					}
				}
			});
			va.start();
		} else {
			ViewGroup.LayoutParams lp = container.getLayoutParams();
			lp.height = height;
			container.setLayoutParams(lp);
		}
	}

	@Override
	public int getContentHeight() {
		// AT_MOST at the dialog width lets the text wrap as it does in the dialog, and UNSPECIFIED
		// height returns the full content height whatever fixed height the container currently
		// has.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(config.width, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		container.measure(widthSpec, heightSpec);
		return container.getMeasuredHeight();
	}

	@Override
	public void setExpanded(boolean expand) {
		if (expand) {
			toggleView.setStateMore(false);
		} else {
			toggleView.setStateRetract(false);
		}
	}
}
