package cn.cydatix.online.smsapi;

import android.content.Context;

/**
 * 界面与卡片事件上报, through LogManager: 7/8 conversation list shown/hidden, 9/10 conversation
 * shown/hidden, 11 port menu tap, 19 card title tap, 22/23 settings shown/hidden, 4 card menu tap,
 * 1 popup card shown, 3 card forbidden.
 */
class CardStatusReporter {

    static void report(Context context, int type, String port, String name) {
        LogEntry entry = new LogEntry(context, type);
        entry.setPort(port);
        entry.setMenuName(name);
        LogManager.log(context, entry);
    }

    static void report(Context context, String modelId) {
        LogEntry entry = new LogEntry(context, 1);
        entry.setModelId(modelId);
        LogManager.log(context, entry);
    }

    static void reportForbidden(Context context) {
        LogManager.log(context, new LogEntry(context, 3));
    }

    static void reportMenuClick(Context context, String modelId, String name) {
        LogEntry entry = new LogEntry(context, 4);
        entry.setModelId(modelId);
        entry.setMenuName(name);
        LogManager.log(context, entry);
    }
}
