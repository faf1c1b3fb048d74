package cn.cydatix.online.smsapi;

import android.content.Context;

/**
 * The form of an address that port queries use and cache under (SmsServerFetcher strips the same).
 */
class AddressFilter {

    static String filter(Context context, String address) {
        if (address == null) {
            return null;
        }
        return address.replace("-", "").replace(" ", "");
    }

    /**
     * 短信回执只记录服务号码，不记录个人手机号码
     */
    static boolean isAllowed(Context context, String address) {
        return address != null && !RegexUtil.isMobile(filter(context, address));
    }
}
