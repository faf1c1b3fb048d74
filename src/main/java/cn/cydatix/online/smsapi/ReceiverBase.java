package cn.cydatix.online.smsapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 短信事件广播接收器：把SmsActions的新短信/已读广播连同短信信息交给SmsResponseService
 */
public class ReceiverBase extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        if (SmsActions.getPrimaryAction(context).equals(intent.getAction())) {
            action = SmsActions.getReceivedAction(context);
        } else if (SmsActions.getSecondaryAction(context).equals(intent.getAction())) {
            action = SmsActions.getReadAction(context);
        } else {
            return;
        }
        Intent service = new Intent(context, SmsResponseService.class);
        service.setAction(action);
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        context.startService(service);
    }
}
