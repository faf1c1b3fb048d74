package cn.cydatix.online.smsapi;

import android.content.Context;

import cn.cydatix.online.smsapi.core.CacheDatabase;
import cn.cydatix.online.smsapi.core.SmsServerFetcher;

/**
 * Port info for a conversation from the cache when it is not stored under the current SIM: a
 * reply cached while no ICCID could be read serves every SIM.
 */
class ConversationLookup {

    static String lookup(Context context, String port, String iccid) {
        if (iccid == null || iccid.length() == 0) {
            return null;
        }
        String key = SmsServerFetcher.getServerUrl(context) + "?Sourport=" + port + "&Qrytype=all";
        return CacheDatabase.getInstance(context).selectCache(key);
    }
}
