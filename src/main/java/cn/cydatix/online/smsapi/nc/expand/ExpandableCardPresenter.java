/*
 * Presents an SMS card whose text can be collapsed to a set height or expanded to its full
 * measured height with a toggle. onUpdate fills in the text and the toggle color. show records the
 * visible height, saves it in the shared Memento state, and shows the toggle only when the
 * measured content is taller. The toggle callbacks onExpand and onRetract resize the view and
 * record the chosen state in the Memento, which onRelease later reads to restore the expanded or
 * collapsed height.
 */
package cn.cydatix.online.smsapi.nc.expand;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;

public class ExpandableCardPresenter extends ExpandablePresenter {

	/**
	 * updating is true while onUpdate writes the view, so toggle callbacks fired then neither
	 * record state nor animate; inPopup, set by setPopup, makes show skip its toggle and state
	 * handling.
	 */
	private boolean updating, inPopup;
	private int visibleHeight;
	/**
	 * As a field initializer this runs after the superclass constructor returns, reading the
	 * inherited context as that constructor left it.
	 */
	private DialogStyle config = (DialogStyle) StyleManager.getStyle(context, 0);

	public ExpandableCardPresenter(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean onUpdate(SmsCardData data) {
		super.onUpdate(data);
		try {
			updating = true;

			view.setContentText(data.getSmsText());

			view.setToggleColor(Color.parseColor(data.getPrimaryColor()));

			updating = false;
		} catch (Exception e) {
			// Any exception, such as a primary color string that Color.parseColor rejects, makes
			// the update report false.
			return false;
		}
		return true;
	}

	@Override
	public void onExpand() {
		if (!updating) {
			getOrCreateState().setOriginBtnExpand(true);
		}
		int height = view.getContentHeight();
		// Animates only for a real toggle outside an update, and only when the dialog enables
		// animations.
		view.animateHeight(height, !updating && config.animationsEnabled);
	}

	@Override
	public void onRetract() {
		if (!updating) {
			getOrCreateState().setOriginBtnExpand(false);
		}
		// Collapsing always returns to visibleHeight, the height last passed to show.
		view.animateHeight(visibleHeight, !updating && config.animationsEnabled);
	}

	protected ExpandableView createExpandableView() {
		return new ExpandableViewImpl(context, this);
	}

	@Override
	public void show(int height) {
		super.show(height);
		visibleHeight = height;
		if (!inPopup) {
			Memento state = getOrCreateState();
			// Only a positive height is saved as the card height that onRelease restores for the
			// collapsed state.
			if (state != null && height > 0) {
				state.setCardHeight(height);
			}
			view.setExpanded(false);
			view.setToggleVisible(View.GONE);
			//内容高度超出可见高度时才显示展开按钮
			if (view.getContentHeight() <= visibleHeight) {
				view.setToggleVisible(View.GONE);
			} else {
				view.setToggleVisible(View.VISIBLE);
				view.getContentHeight();
			}
		}
		view.animateHeight(visibleHeight, false);
	}

	@Override
	public void onRelease() {
		Memento state = findState();
		// Returns without touching the view when no state exists or the state is not flagged as
		// showing.
		if (state == null || !state.isShowState()) {
			return;
		}
		// Expanded restores the full measured content height with the toggle visible; collapsed
		// restores the saved card height, both without animation.
		if (state.isOriginBtnExpand()) {
			//进入展开状态
			view.setToggleVisible(View.VISIBLE);
			view.animateHeight(view.getContentHeight(), false);
			view.setExpanded(true);
		} else {
			//收起状态
			view.animateHeight(state.getCardHeight(), false);
			view.setExpanded(false);
		}
	}

	@Override
	public boolean setPopup() {
		super.setPopup();
		// The card expands through onExpand, which may record expanded state, but is then pinned
		// back to visibleHeight with the toggle hidden; inPopup keeps later show calls from
		// showing the toggle again.
		onExpand();
		view.animateHeight(visibleHeight, false);
		view.setToggleVisible(View.GONE);

		inPopup = true;
		return true;
	}

	@Override
	protected PopupContent createView() {
		return createExpandableView();
	}
}
