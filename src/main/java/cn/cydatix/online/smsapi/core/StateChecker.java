package cn.cydatix.online.smsapi.core;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.NetUtil;
import cn.cydatix.online.util.ServerConstants;

import org.json.JSONObject;

class StateChecker {
	
	/**
	 * State 0 enables the tag only on Wi-Fi and state 1 only on mobile data. Any other value
	 * disables it.
	 */
	static boolean isEnabled(Context context, String tag){
		boolean result = false;
		int state = fetchState(context, tag);
		if(state == 0 
				&& NetUtil.isWifi(context)){
			result = true;
		}else if(state == 1 
				&& NetUtil.isMobile(context)){
			result = true;
		}
		return result;
	}
	
	/**
	 * Defaults to 1 (mobile only) when the request throws or returnCode is not "200". A "200"
	 * reply with no numeric data field yields 0 through optInt, meaning Wi-Fi only.
	 */
	private static int fetchState(Context context, String tag){
		int state = 1;
		try{
			String url = null;
			if("CacheService".equals(tag)){
				url = getCacheServiceUrl(context);
			}else if("DaService".equals(tag)){
				url = getLogServiceUrl(context);
			}
			
			byte[] bytes = HttpUtil2.request(url, null, context);
			String stateStr = new String(bytes);
			JSONObject js = new JSONObject(stateStr);
			if("200".equals(js.getString("returnCode"))){
				state = js.optInt("data");
			}
		}catch(Exception ex){
		}
		return state;
	}

	private static String getCacheServiceUrl(Context context){
		// A URL stored in preferences overrides the built-in constant.
		String url = PreferenceManager.getDefaultSharedPreferences(context).getString("cn.cydatix.online.smsapi.url_allow_update_cache_net_state", null);
		if(url == null){
			url = new String(ServerConstants.fetchRefreshCacheTypeUrl);
		}
		return url;
	}
		
	private static String getLogServiceUrl(Context context){
		String code = PreferenceManager.getDefaultSharedPreferences(context).getString("cn.cydatix.online.smsapi.url_allow_upload_log_net_state", null);
		if(code == null){
			code = new String(ServerConstants.fetchUploadLogTypeUrl);
		}
		return code;
	}
}
