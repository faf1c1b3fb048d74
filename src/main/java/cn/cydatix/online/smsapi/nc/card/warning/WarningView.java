/*
 * Operations the warning presenter uses on its popup content: setting the SMS text, setting the
 * hint line, and showing or hiding the mark icon with a View visibility constant.
 */
package cn.cydatix.online.smsapi.nc.card.warning;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

/**
 * @Description: 短信警告提示框
 * 
 * 
 *               <br>
 *               <p>
 * 
 *               &nbsp;&nbsp;&nbsp;&nbsp;短信可能为诈骗短信!警告信息弹框
 * 
 *               </p>
 * 
 */
public interface WarningView extends  PopupContent {

	public void setMessage(String message);


	public void setIconVisible(int visible);

	
	public void setHint(String hint);
}
