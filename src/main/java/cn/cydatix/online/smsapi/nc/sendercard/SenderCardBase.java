package cn.cydatix.online.smsapi.nc.sendercard;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;

public abstract class SenderCardBase extends CardPresenter<SenderCardView> {

    public SenderCardBase(Context context) {
        super(context);
    }
}
