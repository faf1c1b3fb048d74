package cn.cydatix.online.smsapi.interfaces;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.SmsPortData;

/**
 * 服务号管理器
 */
public interface SmsPortDataManager {

    /**
     * 服务号管理器
     *
     * @param port    服务号
     */
    SmsPortData getPortInfo(Context context, String port);

}
