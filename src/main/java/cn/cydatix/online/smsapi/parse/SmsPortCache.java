/*
 * Process-wide in-memory store of parsed port data behind a single lazily created instance.
 * Lookups and stores build a PortCacheKey from the port and a city code derived from the current
 * ICCID, so both must build it the same way. It registers itself with ListenerRegistry as a
 * Feature, and its start method re-fetches every cached port and replaces entries that come back
 * with data.
 */
package cn.cydatix.online.smsapi.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import cn.cydatix.online.smsapi.Feature;
import cn.cydatix.online.smsapi.ListenerRegistry;
import cn.cydatix.online.smsapi.core.Priority;
import cn.cydatix.online.smsapi.core.SmsServerFetcher;
import cn.cydatix.online.smsapi.entity.SmsPortData;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.ProvinceCode;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class SmsPortCache implements Feature {
    private static volatile SmsPortCache instance;
    private WeakReference<Context> contextRef;
    private LruCache<PortCacheKey, SmsPortData> cache;

    /**
     * Only the first caller's context is used, and only its application context is kept, held
     * weakly. Contexts passed on later calls are ignored.
     */
    public static synchronized SmsPortCache getInstance(Context context) {
        if (instance == null) {
            synchronized (SmsPortCache.class) {
                if (instance == null) {
                    instance = new SmsPortCache(context);
                }
            }
        }
        return instance;
    }

    private SmsPortCache(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        // LruCache counts each entry as size 1 by default, so this holds up to 1000 ports and
        // evicts the least recently used one first.
        cache = new LruCache<>(1000);
        ListenerRegistry.register(this);
    }

    /**
     * Returns null both for an empty port and for a cache miss. The key's null and 0L fields must
     * match those used in cachePortData, or lookups never hit.
     */
    public SmsPortData getPortData(String port) {
        if (TextUtils.isEmpty(port)) {
            return null;
        }
        String iccid = DeviceInfo.getIccid(contextRef.get());
        PortCacheKey key = new PortCacheKey(port, null,
                ProvinceCode.cityCodeFromSerial(iccid), 0L);
        return cache.get(key);
    }

    public void cachePortData(SmsPortData smsPortData) {
        if (smsPortData == null || TextUtils.isEmpty(smsPortData.getPort())) {
            return;
        }
        String iccid = DeviceInfo.getIccid(contextRef.get());
        PortCacheKey key = new PortCacheKey(smsPortData.getPort(), null,
                ProvinceCode.cityCodeFromSerial(iccid), 0L);
        cache.put(key, smsPortData);
    }

    @Override
    public void start(Context context) {
        // Iterates a snapshot, so the puts inside the loop do not disturb the iteration. Ports are
        // queried one at a time on the calling thread. A reply without data keeps the old entry
        // rather than removing it.
        Map<PortCacheKey, SmsPortData> snapshot = cache.snapshot();
        if (null != snapshot && snapshot.size() != 0) {
            Set<PortCacheKey> keys = snapshot.keySet();
            if (null != keys && keys.size() != 0) {
                for (PortCacheKey key : keys) {
                    String result = SmsServerFetcher.queryPortInfo(context, key.getPort(), "all");
                    SmsPortData data = PortDataParser.parsePortData(key.getPort(), result);
                    if (null != data && data.isHasData()) {
                        cache.put(key, data);
                    }
                }
            }
        }
    }

    @Override
    public Priority getPolicy() {
        // Reports HIGH as this feature's priority to whatever orders registered features.
        return Priority.HIGH;
    }
}
