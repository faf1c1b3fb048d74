/*
 * Receives refreshed SmsCardData and returns a boolean; @UiThread means it must run on the main
 * thread, and @Keep keeps it through code shrinking.
 */
package cn.cydatix.online.smsapi.interfaces;

import android.support.annotation.Keep;
import android.support.annotation.UiThread;

import cn.cydatix.online.smsapi.entity.SmsCardData;

/**
 * 更新界面
 */
public interface Updatable {
    @UiThread
    @Keep
    boolean onUpdate(SmsCardData smsCardData);
}
