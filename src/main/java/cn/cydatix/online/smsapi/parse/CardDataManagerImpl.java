/*
 * Serves card data for one SMS. It reads from CardDataCache, and on a miss it parses with models
 * fetched for the port and type, caching results that are matched, spam or fraud. When spam
 * handling is enabled it then applies user and human-review outcomes: a reported message gets
 * identify_result 1 and a menu cut down to the fraud-tips entry, a recovered message loses its
 * spam and fraud flags, and a human identification record sets identify_result 2.
 */
package cn.cydatix.online.smsapi.parse;

import android.content.Context;
import android.support.annotation.Keep;

import cn.cydatix.online.smsapi.SmsPlus;
import cn.cydatix.online.smsapi.core.SmsModelLoader;
import cn.cydatix.online.smsapi.entity.IdentifyInfo;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.entity.SmsIdentifyResult;
import cn.cydatix.online.smsapi.impl.IdentifyDatabase;
import cn.cydatix.online.smsapi.interfaces.SmsCardDataManager;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.Crypto;
import cn.com.drateria.autoidfy.recovery.RecoveryApi;
import cn.com.drateria.humanidfy.report.ReportApi;

import java.util.ArrayList;
import java.util.Iterator;

@Keep
public class CardDataManagerImpl implements SmsCardDataManager {
	@Override
	public SmsCardData getCardData(Context context, String port, String content, long received_millis, String type,
	                               boolean needsPrefix) {
		SmsCardData cardData = CardDataCache.getInstance(context).getCardData(port, content, received_millis);
		if (cardData == null) {
			cardData = CardParseEngine.parseCard(SmsModelLoader.fetchModels(context, port, type), context, port, content, received_millis, type, needsPrefix);
			// Results that are not matched, spam or fraud are not cached, so every call parses
			// them again.
			if (cardData != null && (cardData.isMatched() || cardData.isSpam() || cardData.isFraud())) {
				CardDataCache.getInstance(context).putCardData(cardData, type, needsPrefix);
			}
		}
		
		// 经过人工识别的短信, 标记为"人工识别为垃圾"
		if (SmsPlus.isSpamEnabled(context)) {
			// Reports are looked up by the received time as a decimal string plus the content;
			// recoveries, below, by port plus content.
			boolean exist = ReportApi.isReportMessageExist(context, received_millis + "", content);
			if (exist) {
				cardData.getBundle().put("identify_result", 1);
				cardData.getBundle().put("show_watermarker", exist);
				cardData.getBundle().put("safeType", 5);
				// "标记为诈骗/违法短信"换成防诈骗秘笈, 其余菜单移除
				Iterator<Menu> iterator = cardData.getMenuList() != null ? cardData.getMenuList().iterator() : new ArrayList<Menu>().iterator();
				while (iterator.hasNext()) {
					Menu next = iterator.next();
					// For example, with menus [fraud-mark, share, tips], the fraud-mark entry
					// becomes a tips entry with open type "5" and the tips URL, share is removed,
					// and tips is kept.
					if (next.getName().equals("标记为诈骗短信") || next.getName().equals("标记为违法短信")) {
						next.setName("防诈骗秘笈");
						next.setOpenType("5");
						// 防诈骗秘笈地址
						String tipsUrl = new String(ServerConstants.FRAUD_TIPS_URL);
						next.setOpenUrl(tipsUrl);
					} else if (!next.getName().equals("防诈骗秘笈")) {
						iterator.remove();
					}
				}
			}
			
			// 短信识别为垃圾后人工标记为非垃圾, 标记为非"诈骗/垃圾"
			boolean recoveryMessageExist = RecoveryApi.isRecoveryMessageExist(context, port, content);
			// This runs after the report overlay, so a message that is both reported and recovered
			// keeps identify_result 1 and the trimmed menu but has spam and fraud cleared.
			if (recoveryMessageExist) {
				cardData.setSpam(false);
				cardData.setFraud(false);
			}

			// 查识别记录, 识别类型为2时更新识别结果
			IdentifyInfo identify = IdentifyDatabase.getInstance(context).findByMessageId(Crypto.md5(content));
			if (identify != null && identify.getIdentifyType() == SmsIdentifyResult.IDENTIFY_TYPE_HUMAN) {
				cardData.getBundle().put("identify_result", 2);
			}
		}
		
		return cardData;
	}
}
