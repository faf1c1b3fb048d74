/*
 * Contract TicketCardPresenter uses to fill a ticket card: title and time text, three optional
 * labelled rows (pickup, serial, verify) each with its own visibility switch, an extra key-value
 * table, and the time color.
 */
package cn.cydatix.online.smsapi.nc.ticket;

import java.util.Map;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public interface TicketView extends PopupContent {

	public abstract void setTitle(String text);

	public abstract void setTime(String text);

	public abstract void setPickupCode(String key, String value);

	public abstract void setPickupVisible(int visibility);

	public abstract void setSerialNumber(String key, String value);

	public abstract void setSerialVisible(int visibility);

	public abstract void setVerifyCode(String key, String value);

	public abstract void setVerifyVisible(int visibility);

	public abstract void setExtraInfo(Map<String, String> map);

	public abstract void setExtraVisible(int visibility);

	public abstract void setTimeColor(int color);

}
