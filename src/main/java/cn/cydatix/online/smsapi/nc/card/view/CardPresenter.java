/*
 * Fills an expandable SMS card from SmsCardData and handles its expand and retract. onUpdate
 * writes title, subtitle, content and button colour into the CardView2, then clamps long content
 * and shows the toggle. expand and retract record the choice in the Memento from getOrCreateState
 * and resize the content, and onToggle replays the stored choice. The updating flag is set around
 * updates, restores and popup setup.
 */
package cn.cydatix.online.smsapi.nc.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;

import java.util.Map;

public class CardPresenter extends BaseCardPresenter {

	// While set, expand/retract neither store the toggle state nor animate
	private boolean updating;

	public CardPresenter(Context context) {
		super(context);
	}

	@Override
	public boolean onUpdate(SmsCardData data) {
		super.onUpdate(data);
		try {
			String key = "";
			String value = "";
			updating = true;
			// Only the last entry the loop reaches is used. Its key, with every "txt_" removed
			// ("txt_Balance" becomes "Balance"), becomes the title, and its value becomes the
			// subtitle; an empty map leaves both empty and hides the title.
			for (Map.Entry<String, String> item : ((Map<String, String>) data.getKeyValueMap().clone()).entrySet()) {
				key = item.getKey();
				if (key.contains("txt_")) {
					key = key.replace("txt_", "");
				}
				value = item.getValue();
			}

			if (TextUtils.isEmpty(key)) {
				view.setTitleVisibility(View.INVISIBLE);
			} else {
				view.setTitleVisibility(View.VISIBLE);
				view.setTitle(key);
			}

			view.setSubtitle(value);
			view.setContent(data.getSmsText());
			// A colour string that Color.parseColor rejects throws, and the catch turns that into
			// a false return.
			view.setButtonColor(Color.parseColor(data.getPrimaryColor()));
			view.measureContentHeight();
			// Content of six or more lines is cut to five and gets the toggle button; five lines
			// or fewer hide it.
			if (view.getContentLineCount() > 5) {
				view.setMaxLines(5);
				view.setButtonVisibility(View.VISIBLE);
			} else {
				view.setButtonVisibility(View.GONE);
			}

			updating = false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void onToggle() {
		Memento state = findState();
		if (state != null) {
			updating = true;
			if (state.isCardBtnExpand()) {
				expand();
				view.setExpandedState(true);
			} else {
				retract();
				view.setExpandedState(false);
			}
			updating = false;
		}
	}

	protected CardView2 newCardView() {
		return new ExpandCardView(context, this);
	}

	@Override
	public boolean setPopup() {
		super.setPopup();
		// updating stays set after this returns until onUpdate or onToggle clears it, so the full
		// content shows without storing state or animating.
		updating = true;
		expand();
		view.setButtonVisibility(View.GONE);
		return true;
	}

	@Override
	public void expand() {
		if (!updating) {
			Memento state = getOrCreateState();
			state.setCardBtnExpand(true);
		}

		view.setMaxLines(1000);
		int height = view.measureContentHeight();
		// Animation runs only for user-driven toggles when resources.animationsEnabled is set. Updates and restores
		// change the state silently.
		view.animateContentHeight(height, !updating && resources.animationsEnabled);
	}

	@Override
	public void retract() {
		if (!updating) {
			Memento state = getOrCreateState();
			state.setCardBtnExpand(false);
		}

		view.setMaxLines(5);
		int height = view.measureContentHeight();
		view.animateContentHeight(height, !updating && resources.animationsEnabled);
	}

	@Override
	protected PopupContent createView() {
		return newCardView();
	}

}
