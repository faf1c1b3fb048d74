/*
 * Fills the warning card from card data: the SMS text as the message, a hint chosen from the
 * bundle's safeType and opType, and the mark icon shown only when show_watermarker is true. Any
 * exception, such as a bundle value of the wrong type, makes onUpdate return false.
 */
package cn.cydatix.online.smsapi.nc.card.warning;

import android.content.Context;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;

import java.util.HashMap;

/**
 * 
 * @Description: 短信警告框
 * 
 */
public class WarningPresenterImpl extends WarningPresenter {


	public WarningPresenterImpl(Context context) {
		super(context);

	}

	protected WarningView createWarningView() {

		return new WarningViewImpl(context, this);
	}

	@Override
	public boolean onUpdate(SmsCardData datas) {
		super.onUpdate(datas);

		boolean isOk = true;
		try {

			view.setMessage(datas.getSmsText());
			
			HashMap bundle = datas.getBundle();
			
			// Missing keys count as 0. A value of 3 in either key wins, so safeType 2 with opType
			// 3 shows the illegal-link hint. Other values set no hint and leave the earlier hint
			// text in place.
			int safeType = bundle.containsKey("safeType") ? (Integer)bundle.get("safeType"):0;
			int opType = bundle.containsKey("opType") ? (Integer)bundle.get("opType"):0;
			
			if(opType ==3 || safeType == 3){//含有非法网址
				view.setHint("提示：内含非法网址，请谨慎操作！");
			}else if (safeType == 2){
				view.setHint("提示：疑似诈骗短信，请谨慎操作！");
			}else if (safeType ==6){
				view.setHint("提示：疑似违法不良短信，请谨慎操作！");
			}
			
			if( (Boolean)(cardData.getBundle().containsKey("show_watermarker")?cardData.getBundle().get("show_watermarker"):false) ){
				view.setIconVisible(View.VISIBLE);
			}else{
				view.setIconVisible(View.GONE);
			}
		} catch (Exception e) {
			isOk = false;
		}
		return isOk;
	}

	@Override
	protected PopupContent createView() {
		return createWarningView();
	}
}
