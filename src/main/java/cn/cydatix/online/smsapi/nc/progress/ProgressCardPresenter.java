/*
 * Drives a card of key-value rows and progress rows that can fold to a row limit. onUpdate turns
 * the deadline key into a hint. refreshItems then recycles the old rows into two pools, builds new
 * ones through the view, and collapses the card when the row count exceeds
 * bottomStyle.maxCollapsedRows. expandCard and collapseCard measure the rows and set the container
 * height, saving the choice in a Memento unless updating marks the call as internal. onRelease
 * replays the saved choice.
 */
package cn.cydatix.online.smsapi.nc.progress;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.entity.SmsProgress;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.pool.BasePool;
import cn.cydatix.online.smsapi.nc.pool.Memento;
import cn.cydatix.online.smsapi.nc.pool.ObjectPool;
import cn.cydatix.online.smsapi.nc.style.DialogStyle;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.ProgressItem;
import cn.cydatix.online.smsapi.ui.widget.TitledTextBlock;
import cn.cydatix.online.util.NameParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ProgressCardPresenter extends BaseProgressPresenter {
	/**
	 * Each pool's create() asks the view for a fresh row, and recycleItems returns detached rows
	 * here.
	 */
	private ObjectPool<TitledTextBlock> titlePool;
	private ObjectPool<ProgressItem> progressPool;
	private List<TitledTextBlock> titleItems;
	private List<ProgressItem> progressItems;

	private DialogStyle dialogStyle;
	private StyleConfig bottomStyle;

	/**
	 * True while the presenter resizes the card itself; expand and collapse then leave the saved
	 * state untouched and skip animation.
	 */
	private boolean updating;

	public ProgressCardPresenter(Context context) {
		super(context);
		titlePool = new TitleItemFactory();
		progressPool = new ProgressItemFactory();
		dialogStyle = (DialogStyle) StyleManager.getStyle(this.context, 0);
		bottomStyle = (StyleConfig) StyleManager.getStyle(this.context, 2);
	}

	@Override
	public void onRelease() {
		// With no saved state, the card keeps whatever height refreshItems gave it.
		Memento state = findState();
		if (state != null) {
			updating = true;
			// Restores the saved size without animation and sets the toggle to match.
			if (state.isCardBtnExpand()) {
				expandCard();
				view.setStateMoreOrRetract(true);
			} else {
				collapseCard();
				view.setStateMoreOrRetract(false);
			}
			updating = false;
		}
	}

	protected ProgressView createProgressView() {
		return new ProgressCardView(context, this);
	}

	@Override
	public boolean onUpdate(SmsCardData data) {
		super.onUpdate(data);

		String time;
		// The deadline key is removed only from this clone; refreshItems builds rows from
		// cardData's map, not from options.
		Map<String, String> options = (Map<String, String>) data
				.getKeyValueMap().clone();
		// An absent or empty deadline calls setExpandHeight with GONE instead of setting a hint.
		if ((time = options.remove("txt_截止时间")) != null && time.length() > 0) {
			view.setHint("截止时间 " + time);
		} else
			view.setExpandHeight(View.GONE);
		refreshItems();
		return true;
	}

	private void refreshItems() {
		// Old rows are detached and returned to the pools before new ones are obtained, and both
		// lists are reset so expand and collapse cannot measure rows from the previous card.
		recycleItems(); // 回收视图
		titleItems = null;
		progressItems = null;
		int count = 0;
		Map<String, String> keyValues = cardData.getKeyValueMap();
		if (keyValues != null && keyValues.size() > 0) {
			count += keyValues.size();
			String key, value;
			titleItems = new ArrayList<TitledTextBlock>();
			for (Iterator<Entry<String, String>> it = keyValues.entrySet()
					.iterator(); it.hasNext();) {
				Entry<String, String> entry = it.next();
				key = entry.getKey();
				value = entry.getValue();
				// The key passes through NameParser.extractText before it becomes the row title;
				// the value is shown as given.
				TitledTextBlock newItem = titlePool.obtain();
				titleItems.add(view.fillTitleItem(newItem,
						NameParser.extractText(key), value));
			}
			view.addTitleItems(titleItems);
		}
		List<SmsProgress> progress = cardData.getProgressList();
		if (progress != null && progress.size() > 0) {
			count += progress.size();
			progressItems = new ArrayList<ProgressItem>();
			for (SmsProgress sp : progress) {
				ProgressItem newItem = progressPool.obtain();
				progressItems.add(view.fillProgressItem(newItem, sp));
			}
			view.addProgressItems(progressItems);
		}
		// count sums both lists, so a card with neither kind of row hides the whole container.
		if (count == 0)
			view.setItemsVisibility(View.GONE);
		else
			view.setItemsVisibility(View.VISIBLE);

		// bottomStyle.maxCollapsedRows serves as the collapsed row limit. Example: limit 3 with 2
		// titles and 2 progress rows gives count 4, so the toggle shows and the card collapses to
		// 3 rows.
		if (count > bottomStyle.maxCollapsedRows) {
			view.setStateVisibility(View.VISIBLE);
			view.setStateColor(Color.parseColor(cardData.getPrimaryColor()));
			// updating wraps this automatic fold so it is not saved as the card's state and
			// happens without animation.
			updating = true;
			collapseCard();
			updating = false;
		} else {
			view.setStateVisibility(View.GONE);
		}
	}

	@Override
	public void expandCard() {
		// Only external calls, where updating is false, record the expanded state.
		if (!updating)
			getOrCreateState().setCardBtnExpand(true);

		int height = 0; // 记录展开所需高度
		if (titleItems != null) {
			for (TitledTextBlock item : titleItems) {
				// Measured at most dialogStyle.width wide with unbounded height to get each row's
				// natural height.
				item.measure(
						View.MeasureSpec.makeMeasureSpec(dialogStyle.width,
								View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				height += item.getMeasuredHeight();
			}
		}
		if (progressItems != null) {
			for (ProgressItem item : progressItems) {
				item.measure(
						View.MeasureSpec.makeMeasureSpec(dialogStyle.width,
								View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				height += item.getMeasuredHeight();
			}
		}
		// Internal resizes jump straight to the height; other calls animate only when
		// dialogStyle.animationsEnabled is set.
		if (updating)
			view.animateHeight(height + 2, false);
		else
			view.animateHeight(height + 2, dialogStyle.animationsEnabled);
	}

	@Override
	public void collapseCard() {
		if (!updating)
			getOrCreateState().setCardBtnExpand(false);
		// rowIndex runs across both lists, titles first. Once the limit is hit among titles, the
		// progress loop stops at its first row.
		int height = 0, rowIndex = 0; // 记录收起所需高度
		if (titleItems != null) {
			for (TitledTextBlock item : titleItems) {
				// With a limit of 3, two titles and two progress rows, titles are measured at
				// rowIndex 0 and 1 and the first progress row at 2, and the loop breaks at 3, so
				// the height covers three rows.
				if (rowIndex++ >= bottomStyle.maxCollapsedRows)
					break;
				item.measure(
						View.MeasureSpec.makeMeasureSpec(dialogStyle.width,
								View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				height += item.getMeasuredHeight();
			}
		}
		if (progressItems != null) {
			for (ProgressItem item : progressItems) {
				if (rowIndex++ >= bottomStyle.maxCollapsedRows)
					break;
				item.measure(
						View.MeasureSpec.makeMeasureSpec(dialogStyle.width,
								View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				height += item.getMeasuredHeight();
			}
		}
		if (updating)
			view.animateHeight(height + 2, false);
		else
			view.animateHeight(height + 2, dialogStyle.animationsEnabled);
	}

	@Override
	public boolean setPopup() {
		// The popup shows every row at once with the toggle hidden; expandCard runs as internal,
		// so no state is saved and nothing animates.
		super.setPopup();
		updating = true;
		expandCard();
		view.setStateVisibility(View.GONE);
		return true;
	}

	@Override
	protected PopupContent createView() {
		return createProgressView();
	}


	/**
	 * Detaches every row from the view and returns each one to the pool for its type; a child of
	 * any other type is not recycled.
	 */
	private void recycleItems() {
		for (ViewGroup item : view.detachItems())
			if (item instanceof TitledTextBlock) {
				titlePool.recycle((TitledTextBlock) item);
			} else if (item instanceof ProgressItem) {
				progressPool.recycle((ProgressItem) item);
			}
	}

	/**
	 * Reaches the presenter's view, so rows can be created only after that view exists.
	 */
	class ProgressItemFactory extends BasePool {
		public ProgressItem createItem() {
			return view.createProgressItem();
		}

		@Override
		public Object create() {
			return createItem();
		}

	}

	/**
	 * Same as ProgressItemFactory, for key-value title rows.
	 */
	class TitleItemFactory extends BasePool {
		public TitledTextBlock createItem() {
			return view.createTitleItem();
		}

		@Override
		public Object create() {
			return createItem();
		}

	}

}
