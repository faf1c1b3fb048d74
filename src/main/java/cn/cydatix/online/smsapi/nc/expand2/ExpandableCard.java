/*
 * Contract through which the expandable card presenter drives its view: it sets and measures the
 * content text, caps its lines, resizes its height with or without animation, and syncs the
 * toggle's visible state.
 */
package cn.cydatix.online.smsapi.nc.expand2;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public interface ExpandableCard extends PopupContent {
    public void setContentText(String text);

    public void setToggleColor(int color);

    public void setToggleVisibility(int visibility);

    public void animateContentHeight(int maxHeight, boolean isAnimate);

    public int measureContentHeight();

    public int getContentLineCount();

    public void setContentMaxLines(int maxLines);

    public void setExpanded(boolean expand);

}
