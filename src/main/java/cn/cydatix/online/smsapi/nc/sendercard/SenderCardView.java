/*
 * Lists the operations a sender card needs from its display: text and visibility setters for the
 * sender, subject and activity lines, with visibility given as View constants.
 */
package cn.cydatix.online.smsapi.nc.sendercard;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public interface SenderCardView extends PopupContent {
    void setSenderText(String text);
    void setSenderVisibility(int visibility);
    void setSubjectText(String text);
    void setSubjectVisibility(int visibility);
    void setActivityText(String text);
    void setActivityVisibility(int visibility);

}
