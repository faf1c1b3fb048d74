/*
 * Filters menu actions and passes each valid one to MenuClickHelper. A card menu click goes to
 * reportMenuClick and a port server click goes to reportSmsMenuClick. A menu that is null, or
 * whose open URL is null, is dropped without a callback. Each shorter overload forwards to its
 * longer form with a null SendMessageProxy.
 */
package cn.cydatix.online.smsapi.parse;

import android.content.Context;
import android.support.annotation.Keep;

import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.interfaces.LoadUrlCallback;
import cn.cydatix.online.smsapi.interfaces.SendMessageProxy;

/**
 * The support library's Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
public class MenuActionProcessor implements ActionProcessor {

    @Override
    public void processCardMenuAction(Context context, String port, Menu menu, String modelId, LoadUrlCallback callback, ProcessResultListener listener) {
        processCardMenuAction(context, port, menu, modelId, callback, listener, null);
    }

    @Override
    public void processCardMenuAction(Context context, String port, Menu menu, String modelId, LoadUrlCallback callback, ProcessResultListener listener, SendMessageProxy proxy) {
        if(null == menu){
            return;
        }
        // Only a null URL is rejected here, so an empty URL string still reaches the helper.
        if(null == menu.getOpenUrl()){
            return;
        }
        MenuClickHelper.reportMenuClick(context, port, menu, modelId, callback, listener,proxy);
    }

    @Override
    public void processPortServerAction(Context context, String port, Menu menu, LoadUrlCallback callback) {
        processPortServerAction(context, port, menu, callback, null);
    }

    @Override
    public void processPortServerAction(Context context, String port, Menu menu, LoadUrlCallback callback, SendMessageProxy proxy) {
        if(null == menu){
            return;
        }
        if(null == menu.getOpenUrl()){
            return;
        }
        MenuClickHelper.reportSmsMenuClick(context, port, menu, callback, proxy);
    }
}
