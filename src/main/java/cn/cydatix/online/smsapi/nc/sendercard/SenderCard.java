/*
 * Fills a sender card from an SMS card's key-value map by reading three fields. Each field is
 * shown only when it is non-null and non-empty; otherwise it is hidden with GONE.
 */
package cn.cydatix.online.smsapi.nc.sendercard;

import android.content.Context;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;

public class SenderCard extends SenderCardBase {
    public SenderCard(Context context) {
        super(context);
    }

    @Override
    public boolean onUpdate(SmsCardData data) {

        super.onUpdate(data);

        String sender = data.getKeyValueMap().get("txt_\u53d1\u4ef6\u4eba");
        String subject = data.getKeyValueMap().get("txt_\u90ae\u4ef6\u6807\u9898");
        String activity = data.getKeyValueMap().get("txt_\u6d3b\u52a8\u4fe1\u606f");

        if (sender != null && sender.length() > 0) {
            // Only the sender line gets a fixed label prefix; subject and activity text are passed
            // unchanged.
            view.setSenderText(new StringBuilder().append("发件人：").append(sender).toString());
            view.setSenderVisibility(View.VISIBLE);
        } else {
            view.setSenderVisibility(View.GONE);
        }

        if (subject != null && subject.length() > 0) {
            view.setSubjectVisibility(View.VISIBLE);
            view.setSubjectText(subject);
        } else {
            view.setSubjectVisibility(View.GONE);
        }

        // In SenderCardViewImpl the activity visibility also drives the divider, so an empty
        // activity hides the divider as well.
        if (activity != null && activity.length() > 0) {
            view.setActivityVisibility(View.VISIBLE);
            view.setActivityText(activity);
        } else {
            view.setActivityVisibility(View.GONE);
        }

        return true;
    }


    @Override
    protected SenderCardView createView() {
        return new SenderCardViewImpl(context, this);
    }
}
