/*
 * Resolves information for an SMS sender port: it checks SmsPortCache first, and on a miss queries
 * the server with the "all" scope and parses the reply with PortDataParser.
 */
package cn.cydatix.online.smsapi.parse;

import android.content.Context;
import android.support.annotation.Keep;

import cn.cydatix.online.smsapi.core.SmsServerFetcher;
import cn.cydatix.online.smsapi.entity.SmsPortData;
import cn.cydatix.online.smsapi.interfaces.SmsPortDataManager;

@Keep
public class PortInfoProvider implements SmsPortDataManager {
    @Override
    public SmsPortData getPortInfo(Context context, String port) {
        SmsPortData data = SmsPortCache.getInstance(context).getPortData(port);
        if (data == null) {
            String portString = SmsServerFetcher.queryPortInfo(context, port, "all");
            data = PortDataParser.parsePortData(port, portString);
            // A null or data-less parse result is returned without being cached, so the next call
            // for that port queries the server again.
            if (data == null || !data.isHasData()) {
                return data;
            }
            SmsPortCache.getInstance(context).cachePortData(data);
        }
        return data;
    }
}
