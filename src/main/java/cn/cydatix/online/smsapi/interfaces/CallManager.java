/*
 * Contract for filling in a CheckResult with a VIP flag and for building a database;
 * queryCheckResult may throw any Exception.
 */
package cn.cydatix.online.smsapi.interfaces;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.CheckResult;

public interface CallManager {
    /**
     * 检异
     */
    CheckResult queryCheckResult(Context context, boolean isVip, CheckResult checkResult) throws Exception;

    /**
     * 建库
     */
    void createDatabase(Context context, boolean isVip);
}
