/*
 * Contract ExpandableCardPresenter uses to drive a collapsible card: set the text, toggle color
 * and visibility, measure the full content height, resize with or without animation, and set the
 * toggle's expanded state.
 */
package cn.cydatix.online.smsapi.nc.expand;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public interface ExpandableView extends PopupContent {

	public abstract void setContentText(String text);

	public abstract void setToggleColor(int color);

	public abstract void setToggleVisible(int visibility);

	public abstract void animateHeight(int height, boolean animate);

	public abstract int getContentHeight();

	public abstract void setExpanded(boolean expand);

}
