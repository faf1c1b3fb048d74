/*
 * Contract for a card header control that configures its own display and tracks an expanded flag,
 * with a Listener for confirm and cancel callbacks.
 */
package cn.cydatix.online.smsapi.nc.popup;

import android.support.annotation.ColorInt;

public interface PopupControl extends PopupContent{

    /**
     * CardViewImpl's implementations toggle between panes on onConfirm, and on onCancel they hide
     * the card and log an event.
     */
    interface Listener{
        public void onConfirm();
        public void onCancel();
    }

    public void setListener(Listener listener);

    public void setTitle(String title);

    public void setIconUrl(String iconUrl);

    public void showSpamIcon();

    public void showIllegalIcon();

    public void setColor(@ColorInt int backgroundColor);

    public void setExpandButtonVisibility(int visibility);

    public boolean isExpanded();

    public void setExpanded(boolean expanded);

    public void setServerInfo(String serverName, String port);

    public void setShareVisibility(int visibility);

    public void setSaveVisibility(int visibility);

    public void setHelpVisibility(int visibility);

    public void setMargin(int i);

    public void showScallopEdge();

    public void hideScallopEdge();

    public void setFooterVisibility(int visibility);

}
