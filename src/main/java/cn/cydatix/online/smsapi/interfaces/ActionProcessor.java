/*
 * Contract for running a menu item's action, either from a message card or from a sender number's
 * service menu. Each method has a twin that also takes a SendMessageProxy, whose return value says
 * whether the default send is intercepted. Pages to open go out through LoadUrlCallback, and card
 * actions report their outcome through ProcessResultListener.
 */
package cn.cydatix.online.smsapi.interfaces;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.Menu;

/**
 * 菜单点击入口
 */
public interface ActionProcessor {

    /**
     * modelId is passed as a String here, while SmsCardData stores it as an int, so callers
     * convert it.
     */
    void processCardMenuAction(Context context,
                               String port,
                               Menu menu,
                               String modelId,
                               LoadUrlCallback loadUrlCallback,
                               ProcessResultListener resultListener);

    void processCardMenuAction(Context context,
                               String port,
                               Menu menu,
                               String modelId,
                               LoadUrlCallback loadUrlCallback,
                               ProcessResultListener resultListener,
                               SendMessageProxy sendMessageProxy);

    void processPortServerAction(Context context,
                                 String port,
                                 Menu menu,
                                 LoadUrlCallback loadUrlCallback);

    void processPortServerAction(Context context,
                                 String port,
                                 Menu menu,
                                 LoadUrlCallback loadUrlCallback,
                                 SendMessageProxy sendMessageProxy);


    /**
     * The menu comes back with the outcome, so one listener can serve several menu items.
     */
    interface ProcessResultListener {
        void onProcess(boolean success, Menu menu);

    }
}
