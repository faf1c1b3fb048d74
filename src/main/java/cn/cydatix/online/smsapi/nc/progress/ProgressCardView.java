/*
 * Builds a white vertical card at dialogStyle.width holding a row container and an expand toggle,
 * and supplies the ProgressView operations the presenter calls. Rows are created, filled and
 * appended here but kept in the presenter's pools, and detachItems hands them all back.
 * animateHeight fixes the container's height in pixels, either frame by frame through a
 * ValueAnimator or at once. clear sets it back to wrap-content.
 */
package cn.cydatix.online.smsapi.nc.progress;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cydatix.online.smsapi.entity.SmsProgress;
import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;
import cn.cydatix.online.smsapi.ui.widget.ProgressItem;
import cn.cydatix.online.smsapi.ui.widget.TitledTextBlock;

import java.util.ArrayList;
import java.util.List;

public class ProgressCardView extends PopupBase implements ProgressView {
	private LinearLayout itemContainer;
	private ExpandToggle toggleView;

	private DialogStyle dialogStyle;
	private StyleConfig bottomStyle;

	public ProgressCardView(Context context, CardPresenter presenter) {
		super(context, presenter);
	}

	@Override
	public void clear() {
		// 恢复列表高度
		ViewGroup.LayoutParams lp = itemContainer.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		itemContainer.setLayoutParams(lp);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public View createView() {
		LinearLayout viewRoot = new LinearLayout(context);
		viewRoot.setOrientation(LinearLayout.VERTICAL);
		viewRoot.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(dialogStyle.width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		viewRoot.setPadding(0, 0, 0, bottomStyle.bottomPadding);
		viewRoot.setLayoutParams(lp);

		// 条目容器
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		viewRoot.addView(itemContainer, lp);

		// toggleView
		toggleView = new ExpandToggle(context);
		// The presenter must implement ExpandToggle.StateListener, or this cast throws
		// ClassCastException.
		toggleView.setStateChangedListener((ExpandToggle.StateListener) presenter);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(bottomStyle.toggleMarginLeft, bottomStyle.toggleMarginTop,
				bottomStyle.toggleMarginRight, bottomStyle.toggleMarginBottom);
		viewRoot.addView(toggleView, lp);
		return viewRoot;
	}

	@Override
	protected void initContent() {
		// These are the same style slots, 0 and 2, that the presenter reads; createView needs
		// both, so this must run before it.
		dialogStyle = (DialogStyle) StyleManager.getStyle(context, 0);
		bottomStyle = (StyleConfig) StyleManager.getStyle(context, 2);
	}

	@Override
	public void setHint(String text) {
	}

	@Override
	public void addTitleItems(List<TitledTextBlock> items) {
		// setFirst is true for the first row of the batch and false for the rest. The presenter
		// adds titles first, so all title rows sit above all progress rows in the container.
		boolean first = true;
		for (TitledTextBlock item : items) {
			item.setFirst(first);
			first = false;
			itemContainer.addView(item);
		}
	}

	@Override
	public TitledTextBlock createTitleItem() {
		return new TitledTextBlock(context);
	}

	@Override
	public TitledTextBlock fillTitleItem(TitledTextBlock item, String key,
			String value) {
		item.setTitle(key);
		item.setContent(value);
		return item;
	}

	@Override
	public void addProgressItems(List<ProgressItem> items) {
		// Progress rows keep their own first flag, so the first progress row is marked even when
		// title rows come before it.
		boolean first = true;
		for (ProgressItem item : items) {
			item.setFirst(first);
			first = false;
			itemContainer.addView(item);
		}
	}

	@Override
	public ProgressItem createProgressItem() {
		return new ProgressItem(context);
	}

	@Override
	public ProgressItem fillProgressItem(ProgressItem item, SmsProgress sp) {
		item.setTitle(sp.getTitle());
		item.setProgress(sp);
		return item;
	}

	@Override
	public List<ViewGroup> detachItems() {
		List<ViewGroup> views = new ArrayList<ViewGroup>();
		// Removes the child at index 0 until none remain, so the returned list keeps the original
		// order; every child must be a ViewGroup or the cast throws.
		while (itemContainer.getChildCount() > 0) {
			ViewGroup item = (ViewGroup) itemContainer.getChildAt(0);
			views.add(item);
			itemContainer.removeView(item);
		}
		return views;
	}

	@Override
	public void setExpandHeight(int visibility) {

	}

	@Override
	public void setItemsVisibility(int visibility) {
		itemContainer.setVisibility(visibility);
	}

	@Override
	public void setStateColor(int color) {
		toggleView.setColor(color);
	}

	@Override
	public void setStateVisibility(int visibility) {
		toggleView.setVisibility(visibility);
	}

	@Override
	public void setStateMoreOrRetract(boolean state) {
		// true, passed when the saved state is expanded, selects setStateMore; false selects
		// setStateRetract.
		if (state)
			toggleView.setStateMore(false);
		else
			toggleView.setStateRetract(false);
	}

	@Override
	public void animateHeight(final int height, boolean animated) {
		// Animates from the current laid-out height. Duration comes from
		// dialogStyle.animationDuration, in milliseconds.
		if (animated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator animation = ValueAnimator.ofInt(
					itemContainer.getHeight(), height).setDuration(
					dialogStyle.animationDuration);
			ValueAnimator.AnimatorUpdateListener updater = new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// The cast holds because itemContainer was added with
						// LinearLayout.LayoutParams; each frame writes the animated int, for
						// example stepping from 120 toward 300, as the new height.
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemContainer
								.getLayoutParams();
						lp.height = (Integer) animation.getAnimatedValue();
						itemContainer.setLayoutParams(lp);
					}
				}
			};
			animation.addUpdateListener(updater);
			animation.start();
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemContainer
					.getLayoutParams();
			lp.height = height;
			itemContainer.setLayoutParams(lp);
		}
	}
}
