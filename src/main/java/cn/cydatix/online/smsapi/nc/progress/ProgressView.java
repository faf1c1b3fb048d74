/*
 * Operations a progress presenter needs from its card: create, fill and append title and progress
 * rows, detach them all for reuse, show or hide the container and the expand control, and resize
 * the row container with or without animation.
 */
package cn.cydatix.online.smsapi.nc.progress;

import android.view.ViewGroup;

import cn.cydatix.online.smsapi.entity.SmsProgress;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.ui.widget.ProgressItem;
import cn.cydatix.online.smsapi.ui.widget.TitledTextBlock;

import java.util.List;

public interface ProgressView extends PopupContent {
	public abstract void setHint(String text);// @Description 显示的提示信息

	public abstract void addTitleItems(List<TitledTextBlock> items);

	public abstract TitledTextBlock createTitleItem();

	public abstract TitledTextBlock fillTitleItem(TitledTextBlock item,
			String key, String value);

	public abstract void addProgressItems(List<ProgressItem> items);

	public abstract ProgressItem createProgressItem();

	public abstract ProgressItem fillProgressItem(ProgressItem item,
			SmsProgress sp);

	/**
	 * Returns every row taken out of the container so the caller can recycle them; in
	 * ProgressCardView the container is empty afterwards.
	 */
	public abstract List<ViewGroup> detachItems();

	void setExpandHeight(int visibility);

	void setItemsVisibility(int visibility);

	void setStateColor(int color);

	void setStateVisibility(int visibility);

	void setStateMoreOrRetract(boolean state);

	void animateHeight(int height, boolean animated);

}
