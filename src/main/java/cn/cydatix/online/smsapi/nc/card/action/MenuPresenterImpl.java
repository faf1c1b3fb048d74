/*
 * Carries out the card's menu taps and keeps the card in step with their results. processMenu
 * routes each item by its evaluate flag or its name. Evaluate items first take a selected key from
 * the next linked node; the mark-as-fraud, mark-as-illegal and is-normal items go through
 * fraudResultListener; anything else goes straight to the action processor with the caller's
 * listener and message proxy. When a fraud mark succeeds, the listener shows the warning icon
 * through the next node, records show_watermarker in the bundle, cuts the menus down to one tips
 * entry and rebinds the view. The next node is cast to a WarningPresenter.ViewProxy on the fraud
 * paths and to a GuideCardPresenterPart on the evaluate path.
 */
package cn.cydatix.online.smsapi.nc.card.action;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.cydatix.online.smsapi.TerminalApi;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.interfaces.LoadUrlCallback;
import cn.cydatix.online.smsapi.interfaces.SendMessageProxy;
import cn.cydatix.online.smsapi.nc.guidecard.GuideCardPresenter;
import cn.cydatix.online.smsapi.nc.card.warning.WarningPresenter;
import cn.cydatix.online.smsapi.nc.popup.CardView;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.util.ServerConstants;

import java.util.Iterator;

public class MenuPresenterImpl extends BaseMenuPresenter {

	/**
	 * Set through the setters and passed on unchanged to the action processor; resultListener is
	 * checked for null before it is called here.
	 */
	private LoadUrlCallback urlCallback;
	private ActionProcessor.ProcessResultListener resultListener;
	private SendMessageProxy messageProxy;

	public MenuPresenterImpl(Context context) {
		super(context);

	}

	@Override
	public boolean onUpdate(SmsCardData datas) {
		super.onUpdate(datas);

		boolean isOk = true;
		try {
			view.bind(datas);
			
			// For a fraud card, the next node shows its icon only when the bundle's
			// show_watermarker is true, and a missing entry counts as false. Any exception, such
			// as a failed cast, makes onUpdate return false.
			if(datas.isFraud()){
				
				WarningPresenter.ViewProxy proxy = (WarningPresenter.ViewProxy) getLink().getNext();
				
				if( (Boolean) (cardData.getBundle().get("show_watermarker")==null?false:cardData.getBundle().get("show_watermarker")) ){
					proxy.setIconVisible(View.VISIBLE);
				}else{
					proxy.setIconVisible(View.GONE);
				}
			}
			
		} catch (Exception e) {
			isOk = false;
		}
		return isOk;
	}

	protected CardView createMenuView() {
		return new CardMenuView(context, this);
	}

	@Override
	public void setUrlCallback(LoadUrlCallback urlCallback) {
		this.urlCallback = urlCallback;
	}

	@Override
	public void setResultListener(ActionProcessor.ProcessResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	public void setMessageProxy(SendMessageProxy messageProxy) {
		this.messageProxy = messageProxy;
	}

	/**
	 * 
	 * 点击处理
	 * 
	 * @param menu
	 * @param menuPort
	 * @param modelId
	 */
	@Override
	void processMenu(Menu menu, String menuPort, int modelId) {
		// The evaluate flag is checked before the names, so an evaluate item takes the evaluate
		// path whatever its name.
		if (menu.isEvaluate()) {// 对于评价之类的需要获取标识之后再进行后面的处理逻辑
			processEvaluate(menu, menuPort, modelId);

			return;
		}
		// Names are matched exactly against the Chinese labels for marking the message as fraud or
		// as illegal. These two labels and the is-normal label get fraudResultListener instead of
		// the caller's listener.
		if (menu.getName().equals("标记为诈骗短信")
				|| menu.getName().equals("标记为违法短信")) {
			processFraud(menu, menuPort, modelId);
			return;
		}
		if (menu.getName().equals("这是正常短信")) {// 取消诈骗标记，变成正常短信
			processNormal(menu, menuPort, modelId);
			return;
		}
		ActionProcessor actionProcessor = TerminalApi
				.getActionProcessor(context);
		// Default path: this overload carries the caller's listener and the message proxy.
		actionProcessor.processCardMenuAction(context, menuPort, menu,
				String.valueOf(modelId), urlCallback, resultListener,
				messageProxy);
	}

	/**
	 * 
	 * 对于正常短信的处理逻辑
	 * 
	 * @param menu
	 * @param port
	 * @param modelId
	 */
	private void processNormal(Menu menu, String port, int modelId) {
		ActionProcessor actionProcessor = TerminalApi
				.getActionProcessor(context);
		// This overload takes no message proxy. The result comes back to fraudResultListener,
		// which clears the fraud flag on success.
		actionProcessor.processCardMenuAction(context, port, menu,
				String.valueOf(modelId), urlCallback, fraudResultListener);

	}

	/**
	 * 
	 * 恶意短信的处理逻辑
	 * 
	 * @param menu
	 * @param port
	 * @param modelId
	 */
	private void processFraud(Menu menu, String port, int modelId) {

		ActionProcessor actionProcessor = TerminalApi
				.getActionProcessor(context);
		actionProcessor.processCardMenuAction(context, port, menu,
				String.valueOf(modelId), urlCallback, fraudResultListener);
	}

	/**
	 * 对于评价之类的需要获取标识之后再进行后面的处理逻辑
	 * 
	 * @param menu
	 * @param port
	 * @param modelId
	 */
	private boolean processEvaluate(Menu menu, String port, int modelId) {

		try {
			
			GuideCardPresenter.GuideCardPresenterPart part = (GuideCardPresenter.GuideCardPresenterPart) getLink().getNext();
			// The open URL is overwritten in place with "sms_" plus the guide card's selected key,
			// so a key of 3 gives "sms_3". The menu object itself changes, so a later tap sees the
			// new URL.
			menu.setOpenUrl("sms_" + part.getSelectedKey());
			
			ActionProcessor actionProcessor = TerminalApi
					.getActionProcessor(context);
			actionProcessor.processCardMenuAction(context, port, menu,
					String.valueOf(modelId), urlCallback, resultListener,
					messageProxy);
			return true;
		} catch (Exception e) {
			// Any failure, including a next node that is not a guide card part, is logged and the
			// action is not run.
			Log.e("FootPresenterImpl", "Error when click evaluate button");
			return false;
		}

	}

	private ActionProcessor.ProcessResultListener fraudResultListener = new ActionProcessor.ProcessResultListener() {
		@Override
		public void onProcess(boolean isSuccess, Menu menu) {

			// A failed action changes nothing and is not passed on to resultListener.
			if (!isSuccess) {
				return;
			}

			// 如果成功后对于不同的结果进行不同的处理 对于诈骗短信的处理完成之后需要调用WarningPresentor进行处理
			if (menu.getName().equals("标记为诈骗短信")
					|| menu.getName().equals("标记为违法短信")) {
				try {
					WarningPresenter.ViewProxy proxy = (WarningPresenter.ViewProxy) getLink().getNext();
					proxy.setIconVisible(View.VISIBLE);
					// The tapped menu object is rewritten in place into the anti-fraud tips entry,
					// with open type "5" and the tips URL.
					menu.setName("防诈骗秘笈");
					menu.setOpenType("5");
					menu.setOpenUrl(new String(ServerConstants.FRAUD_TIPS_URL));
					// With this flag set, later onUpdate calls here and in WarningPresenterImpl
					// keep the icon visible.
					cardData.getBundle().put("show_watermarker", true);
					
					// Removes every other menu by identity, leaving only the rewritten one, so
					// three menus become one. The list belongs to cardData, so the change
					// persists.
					Iterator<Menu> iterator = cardData.getMenuList().iterator();
					while( iterator.hasNext() ){
						Menu next = iterator.next();
						if(next !=menu) iterator.remove();
					}
					
					// clear must come before bind, because bind only appends buttons.
					view.clear();
					view.bind(cardData);
					
				} catch (Exception e) {
				}

			} else if (menu.getName().equals("这是正常短信")) {// 取消诈骗标记，变成正常短信
				// Clears the fraud flag so that later onUpdate calls skip the warning-icon step.
				cardData.setFraud(false);
			}
			
			// The caller's listener hears about each successful action routed here, after the card
			// has been updated.
			if (resultListener != null)
				resultListener.onProcess(isSuccess, menu);
		}
	};

	@Override
	protected PopupContent createView() {
		return createMenuView();
	}
	
}
