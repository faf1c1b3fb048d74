package cn.cydatix.online.smsapi.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.NetUtil;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.StackTraceUtil;

import org.json.JSONObject;

/**
 * Background thread that looks up the phone number for the current SIM and stores it under
 * preference keys built from the ICCID.
 */
public class PhoneFetcher extends HandlerThread {
	private Context context;
	private Handler handler;
	
	public PhoneFetcher(Context context) {
		super("PhnFetcher");
		this.context = context;
	}
	
	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		// Created here so the no-argument Handler binds to this thread's looper.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					fetchPhone();
				}
			}
		};
	}
	
	private void fetchPhone(){
		try{
			// Makes two requests. The first, keyed by ICCID, must answer Returncode "0" and
			// supplies the second URL in "gpn". The second must answer resultcode "0" before phone
			// and pp are saved.
			String newUrl = getFetchUrl() + "p=" + DeviceInfo.getIccid(context);
			byte[] bytes = HttpUtil2.request(newUrl);
			String str = new String(bytes);
			JSONObject json = new JSONObject(str);
			if("0".equals(json.getString("Returncode"))){
				String url2 = json.optString("gpn");
				bytes = HttpUtil2.request(url2);
				str = new String(bytes);
				json = new JSONObject(str);
				if(!"0".equals(json.optString("resultcode")))
					return;
				PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(phoneKey(context), json.optString("phone")).apply();
				PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(ppKey(context), json.optString("pp")).apply();
			}
		}catch(Exception ex){
			Log.e("PhnFetcher", StackTraceUtil.getStackTraceString(ex));
		}
	}
	
	public void fetch(){
		String phone = getStoredPhone(context);
		if(!TextUtils.isEmpty(phone)){ //本地已保存，非null
			cancel();
			return;
		}	
		if(NetUtil.isWifi(context)){ //wifi环境不请求
			if(handler != null){
				handler.removeMessages(1);
			}
			return;
		}
		
		// A Thread can be started only once, so an instance cannot be restarted after cancel() has
		// quit it: start() is called only on a new one.
		if(getState() == State.NEW){
			start();
			getLooper();	//a handler can only run in a thread that has prepared an Looper
		}
		
		// getLooper() returns once the looper exists, but handler is assigned later in
		// onLooperPrepared, so this loop polls until it is set.
		while(handler == null){
			try {
				sleep(200);
			} catch (InterruptedException e) {
			}
		}
		
		handler.obtainMessage(1).sendToTarget();
		Log.d("PhnFetcher", "start fetch");
	}
	
	public void cancel(){
		if(handler != null){
			handler.removeMessages(1);
		}
		quit();
		Log.d("PhnFetcher", "clear thread");
	}
	
	/**
	 * Both getters return "" when nothing is stored for the current ICCID.
	 */
	public static String getStoredPhone(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(phoneKey(context), "");
	}
	public static String getStoredPp(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString(ppKey(context),"");
	}
	private static String phoneKey(Context context){
		return "PHN_FETCHER" + DeviceInfo.getIccid(context);
	}
	private static String ppKey(Context context){
		return "PHN_FETCHER" + DeviceInfo.getIccid(context)+"pp";
	}
	
	private String getFetchUrl(){
		return new String(ServerConstants.dxforsdkUrl);
	}
	
	
}
