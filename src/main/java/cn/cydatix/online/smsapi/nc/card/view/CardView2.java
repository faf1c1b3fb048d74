/*
 * Declares the view operations CardPresenter drives: filling title, subtitle and content, showing
 * the toggle, and measuring, clamping and animating the content's height.
 */
package cn.cydatix.online.smsapi.nc.card.view;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public interface CardView2 extends PopupContent {
	
	void setTitle(String title);
	
	void setSubtitle(String subtitle);
	
	void setContent(String content);
	
	void setButtonColor(int color);
	
	void setTitleVisibility(int visibility);
	
	void setExpandedState(boolean isMore);
	
	void setButtonVisibility(int visibility);
	
	void animateContentHeight(int height, boolean animated);
	
	int measureContentHeight();
	
	int getContentLineCount();
	
	void setMaxLines(int maxLines);
	
}
