/*
 * Setters a bill presenter uses to fill a card without touching its widgets: labels, values,
 * amount color, the extras map, and one visibility switch for the divider and extras together.
 */
package cn.cydatix.online.smsapi.nc.bill;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

import java.util.Map;

public interface BillView extends PopupContent {
	public abstract void setAmount(String amount); // 扣款额

	public abstract void setPayDate(String custom); // 扣款时间

	public abstract void setBillTime(String custom); // 账单时间

	public abstract void setExtras(Map<String, String> extras);

	public void setVisible(int hide); // 分割线与附加信息的显示、隐藏

	public void setAmountColor(int color);

	public abstract void setTitle(String customized); // 金额标题

	public void setDeadline(String custom); // 还款日期标题
}
