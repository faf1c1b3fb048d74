package cn.cydatix.online.smsapi.impl;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.CheckResult;
import cn.cydatix.online.smsapi.interfaces.CallManager;

/**
 * CallManager on the number-marking table of CallDatabase. isVip lets the table download on any
 * network instead of Wi-Fi only.
 */
public class CallManagerImpl implements CallManager {

    @Override
    public CheckResult queryCheckResult(Context context, boolean isVip, CheckResult checkResult) throws Exception {
        return CallDatabase.getInstance(context, isVip).fillCheckResult(checkResult);
    }

    @Override
    public void createDatabase(Context context, boolean isVip) {
        CallDatabase.getInstance(context, isVip).checkUpdate();
    }
}
