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
}
