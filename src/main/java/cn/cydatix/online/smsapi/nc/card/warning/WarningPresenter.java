/*
 * Base presenter for the warning card that exposes its view to other presenters through a link
 * node. createLink returns a ViewProxy whose setIconVisible forwards to this presenter's view, and
 * MenuPresenterImpl reaches the icon that way.
 */
package cn.cydatix.online.smsapi.nc.card.warning;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.LinkedNode;

/**
 * @Description: 短信警告框
 * 
 * 
 *               <br>
 *               <p>
 * 
 *               &nbsp;&nbsp;&nbsp;&nbsp;短信警告窗口处理器
 * 
 *               </p>
 * 
 */
public abstract class WarningPresenter extends
		CardPresenter<WarningView> {

	public WarningPresenter(Context context) {
		super(context);
	}
	
	public class ViewProxy extends LinkedNode{
		
		public void setIconVisible(int visible){
			view.setIconVisible(visible);
		};

		
	} 

	@Override
	protected LinkedNode createLink() {
		
		return new ViewProxy() ;
	}
	
}
