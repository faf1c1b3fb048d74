/*
 * Abstract presenter for a menu card. The view passes each tapped menu item, with the card's port
 * and model id, to processMenu. The three setters supply the URL callback, result listener and
 * message proxy that a subclass hands on when it runs the menu action.
 */
package cn.cydatix.online.smsapi.nc.card.action;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.interfaces.LoadUrlCallback;
import cn.cydatix.online.smsapi.interfaces.SendMessageProxy;
import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.CardView;

/**
 * 
 *  Menu card 逻辑主要是点击以及对于菜单项的区分性处理
 * 
 */
public abstract class BaseMenuPresenter extends CardPresenter<CardView> {

	/**
	 * Package-private, so only presenters in this package can extend it.
	 */
	BaseMenuPresenter(Context context) {
		super(context);
	}

	abstract void processMenu(Menu menu, String menuPort, int modelId);

	public abstract void setUrlCallback(LoadUrlCallback urlCallback);

	public abstract void setResultListener(
			ActionProcessor.ProcessResultListener resultListener);

	public abstract void setMessageProxy(SendMessageProxy messageProxy);

}
