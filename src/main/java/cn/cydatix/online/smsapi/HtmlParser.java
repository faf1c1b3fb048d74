package cn.cydatix.online.smsapi;

import android.content.Context;

/**
 * Produces the HTML markup of a card from the given template, SMS and display fields.
 */
public interface HtmlParser {
	/**
	 * 根据参数生成卡片的HTML
	 */
	public String htmlToCreateCard(Context context, String template, String smsBody,
			String smsModel, int threadId, String serverName, String portNumber,
			String sceneType, String urlImg, String menuJson, String sdkLogoUrl,
			boolean hide, boolean isSpam);
}
