/*
 * Operations a presenter needs to fill and toggle a coupon card. Visibility arguments take View
 * constants such as VISIBLE, INVISIBLE or GONE, and isExpanded reports the current toggle state.
 */
package cn.cydatix.online.smsapi.nc.coupon.card;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public interface CardView2 extends PopupContent {

    void setValidity(String data);

    void setPrimaryText(String text);

    void setSecondaryText(String text);

    void setFooterVisibility(int visibility);

    void setRuleText(String text);

    void setPrimaryColor(int color);

    void setTitleVisibility(int visibility);

    void setFooterHighlight(boolean isHighlight);

    void setExpanded(boolean isExpanded, boolean isAnimate);

    boolean isExpanded();

    void setArrowVisibility(int visibility);
}
