/*
 * Loads the device's SMS conversations on a background HandlerThread, adds a display name and logo
 * to each non-mobile sender from a cached server response, and hands the list to a listener on the
 * main thread. requestLoad queues two work messages in order. The first builds the list and posts
 * it to the UI handler, which stores it in conversations. The second then posts a result message,
 * so the listener sees the stored list because both queues run in FIFO order. Senders with no
 * cached or looked-up data are collected in pendingAddresses; on the first delivery they are
 * prefetched on a new thread and the load runs again, and the resolved flag limits this to one
 * extra round.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.cydatix.online.smsapi.SmsUtil.Conversation;
import cn.cydatix.online.smsapi.core.SmsServerFetcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.smsapi.core.CacheDatabase;

public final class ConversationDataManager {
    /**
     * Lazily created singleton; getInstance has no locking, so the first call should come from one
     * thread.
     */
    private static ConversationDataManager instance;
    /**
     * Weak reference to the application context; both handlers skip their work when it has been
     * cleared.
     */
    WeakReference<Context> context;
    Handler uiHandler;
    public WorkHandler workHandler;
    /**
     * Written only on the main thread by MSG_ON_LOAD_RESULT; it stays null until the first load
     * result arrives.
     */
    List<SmsUtil.Conversation> conversations;

    /**
     * Filled on the work thread only while resolved is false, then read by the prefetch thread
     * started from the UI handler; it is never cleared.
     */
    List<String> pendingAddresses;

    /**
     * Ports derived from pendingAddresses by AddressFilter, rebuilt from scratch each time the
     * prefetch thread runs.
     */
    List<String> ports;
    /**
     * Volatile because the work thread reads it while the main thread sets it; once true it stays
     * true, which stops further addresses from being queued.
     */
    volatile boolean resolved;

    /**
     * May be null; when set, it is notified on the main thread with the current conversations each
     * time a result message is handled.
     */
    OnConversionDataLoadListener listener;

    /**
     * Starts a dedicated "ConversationLoader" thread for the work handler and binds the UI handler
     * to the main looper, so callbacks never run on the loader thread.
     */
    private ConversationDataManager(Context context) {
        this.context = new WeakReference<>(context.getApplicationContext());
        HandlerThread thread = new HandlerThread("ConversationLoader");
        thread.start();
        workHandler = new WorkHandler(this, thread.getLooper());
        uiHandler = new UIHandler(this, Looper.getMainLooper());
    }

    public static ConversationDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationDataManager(context);
        }
        return instance;
    }
    /**
     * Drops any queued copies first, so repeated calls collapse into one load followed by one
     * result. The load must be queued before the result message so the UI side stores the new list
     * before notifying.
     */
    public final void requestLoad() {
        workHandler.removeMessages(WorkHandler.MSG_LOAD_LOCAL_CONVERSATIONS);
        workHandler.removeMessages(WorkHandler.MSG_GET_CONVERSATIONS_RESULT);
        workHandler.sendEmptyMessage(WorkHandler.MSG_LOAD_LOCAL_CONVERSATIONS);
        workHandler.sendEmptyMessage(WorkHandler.MSG_GET_CONVERSATIONS_RESULT);
    }
    public static class UIHandler extends Handler {
        public static final int MSG_ON_CONVERSATION_RESULT = 1;
        public static final int MSG_ON_LOAD_RESULT = 2;

        private WeakReference<ConversationDataManager> reference;
        public UIHandler(ConversationDataManager manager, Looper looper) {
            super(looper);
            this.reference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            ConversationDataManager manager;
            // Both handlers hold the manager weakly; once it is collected, queued messages are
            // ignored.
            if ((manager = this.reference.get()) == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ON_CONVERSATION_RESULT:
                    if (manager.listener != null) {
                        // Receives whatever conversations holds, which is still null if no load
                        // result was posted, for example because the context was gone.
                        manager.listener.onLoad(manager.conversations);
                    }
                    // Only the first delivery starts the prefetch round; later deliveries just
                    // notify the listener.
                    if(!manager.resolved) {
                        manager.resolved = true;
                        final Context context;
                        if ((context = manager.context.get()) != null) {
                            if (manager.pendingAddresses == null || manager.pendingAddresses.isEmpty()) {
                                // Returning here leaves resolved true, so a first load with no
                                // unknown senders never triggers a prefetch later.
                                return;
                            }
                            // Off the main thread, each pending address is mapped to a port and
                            // the ports are prefetched; requestLoad then reruns the whole load,
                            // which can now find cache entries. Because resolved is already true,
                            // that second pass adds nothing to pendingAddresses.
                            new Thread(new Runnable() {
                                @Override
                                public final void run() {
                                    manager.ports = new ArrayList<>();
                                    for (String address : manager.pendingAddresses) {
                                        String port = AddressFilter.filter(context, address);
                                        manager.ports.add(port);
                                    }
                                    SmsServerFetcher.prefetchPorts(context, manager.ports);
                                    manager.requestLoad();
                                }
                            }).start();
                        }
                    }
                    break;
                case MSG_ON_LOAD_RESULT:
                    // msg.obj is the result list built by MSG_LOAD_LOCAL_CONVERSATIONS; it
                    // replaces the previous list without merging.
                    manager.conversations = (List<SmsUtil.Conversation>) msg.obj;
                    break;
                default:
                    break;
            }
        }
    }

    public static interface OnConversionDataLoadListener {
        public void onLoad(List<SmsUtil.Conversation> conversations);
    }

    public static class WorkHandler extends Handler {
        public static final int MSG_LOAD_LOCAL_CONVERSATIONS = 1;
        public static final int MSG_GET_CONVERSATIONS_RESULT = 2;

        private WeakReference<ConversationDataManager> reference;
        public WorkHandler(ConversationDataManager manager, Looper looper) {
            super(looper);
            this.reference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            ConversationDataManager manager;
            if ((manager = this.reference.get()) == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_LOCAL_CONVERSATIONS:
                    Context context;
                    if ((context = manager.context.get()) != null) {
                        // Runs on the loader thread, so the reads and lookups below do not block
                        // the UI.
                        List<Conversation> conversations = SmsUtil.getConversations(context);
                        String address;
                        String snippet;
                        String sourport;
                        String iccid;
                        CacheDatabase cacheDatabase;
                        String jsonString;
                        List<Conversation> result = new ArrayList<>();
                        if (conversations != null && conversations.size() > 0) {
                            for (Conversation item : conversations) {
                                address = RegexUtil.removeSpaceAndLine(item.getAddress());
                                snippet = item.getSnippet();
                                // Conversations with a null address or snippet, and those whose
                                // address is a mobile number, are left out of the result entirely
                                // rather than shown without a name.
                                if (address == null || RegexUtil.isMobile(address) || snippet == null) {
                                    continue;
                                }
                                boolean hasCache = false;
                                sourport = address;
                                // The cache key is the full query URL, with the address as
                                // Sourport, Qrytype=all, and Iccid only when one is available, so
                                // every pass builds the same key for the same sender and device.
                                String urlString = SmsServerFetcher.getServerUrl(context) + "?Sourport=" + sourport + "&Qrytype=all";
                                if ((iccid = DeviceInfo.getIccid(context)) != null
                                        && iccid.length() > 0) {
                                    urlString += "&Iccid=" + iccid;
                                }
                                cacheDatabase = CacheDatabase.getInstance(context);
                                jsonString = cacheDatabase.selectCache(urlString);
                                if (TextUtils.isEmpty(jsonString)) {
                                    // On a cache miss, ConversationLookup is asked directly; its
                                    // answer is parsed below even if it is not stored, but only a
                                    // Returncode of "200" is written to the cache.
                                    if (!(TextUtils.isEmpty(jsonString = ConversationLookup.lookup(context, sourport, iccid)))) {
                                        hasCache = true;
                                        try {
                                            JSONObject jsonObject = new JSONObject(jsonString);
                                            if ("200".equals(jsonObject.getString("Returncode"))) {
                                                cacheDatabase.insertCache(urlString, jsonObject
                                                        .toString());
                                            }
                                        } catch (JSONException e) {
                                        }
                                    } else {
                                        // An address with neither cache nor lookup data is queued
                                        // for the one-time prefetch, but only during the first
                                        // round.
                                        if(!manager.resolved) {
                                            if (manager.pendingAddresses == null) {
                                                manager.pendingAddresses = new ArrayList<>();
                                            }
                                            manager.pendingAddresses.add(sourport);
                                        }
                                    }
                                } else {
                                    hasCache = true;
                                }
                                if (hasCache) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonString);
                                        // Name and logo are applied only for Returncode "200";
                                        // optString yields "" for a missing key, and the literal
                                        // "null" is skipped too, so
                                        // {"Returncode":"200","ManuAlias":"null"} keeps the
                                        // conversation's own name.
                                        if ("200".equals(jsonObject.getString("Returncode"))) {
                                            String userName = jsonObject.optString("ManuAlias");
                                            if (userName != null && userName.length() > 0
                                                    && !"null".equals(userName)) {
                                                item.setName(userName);
                                            }

                                            String icon = jsonObject.optString("Logo");
                                            if (icon != null && icon.length() > 0
                                                    && !"null".equals(icon)) {
                                                item.setIconUrl(icon);
                                            }
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                                // Senders without usable data are still added, just without a name
                                // or icon override.
                                result.add(item);
                            }
                        }
                        // Posted even when the list is empty, so the UI side always replaces
                        // conversations after a load with a live context.
                        manager.uiHandler.sendMessage(manager.uiHandler.obtainMessage(UIHandler.MSG_ON_LOAD_RESULT, result));
                    }
                    break;
                case MSG_GET_CONVERSATIONS_RESULT:
                    // Collapses duplicate result notifications into one, which is queued behind
                    // the load result posted just before.
                    manager.uiHandler.removeMessages(UIHandler.MSG_ON_CONVERSATION_RESULT);
                    manager.uiHandler.sendEmptyMessage(UIHandler.MSG_ON_CONVERSATION_RESULT);
                    break;
                default:
                    break;
            }
        }
    }
}
