package cn.cydatix.online.smsapi.entity;

import android.content.Context;
import android.support.annotation.Keep;
import android.widget.FrameLayout;

import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.interfaces.LoadUrlCallback;
import cn.cydatix.online.smsapi.interfaces.Popup;
import cn.cydatix.online.smsapi.interfaces.SendMessageProxy;
import cn.cydatix.online.smsapi.interfaces.Shadow;
import cn.cydatix.online.smsapi.interfaces.Updatable;

/**
 * The card view a host gets from NCardViewHelper.obtainCardView.
 */
@Keep
public abstract class CardView extends FrameLayout implements Updatable, Popup, Shadow {

    public CardView(Context context) {
        super(context);
    }

    public abstract int getCardType();

    public abstract void setLoadUrlCallback(LoadUrlCallback loadUrlCallback);

    public abstract void setProcessResultListener(ActionProcessor.ProcessResultListener processResultListener);

    public abstract void setSendMessageProxy(SendMessageProxy sendMessageProxy);
}
