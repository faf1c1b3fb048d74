package cn.cydatix.online.smsapi;

import android.content.Context;

/**
 * Produces the HTML markup of a card from the given order, app and display fields.
 */
public interface HtmlParser {
	/**
	 * 根据参数生成卡片的HTML
	 */
	public String htmlToCreateCard(Context ctx, String orderId, String appId,
			String appKey, int textStyle, String title, String subtitle,
			String content, String imgUrl, String btnName, String btnLink,
			boolean isPurche, boolean btnStatus);
}
