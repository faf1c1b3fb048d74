package cn.cydatix.online.smsapi.nc.card3;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;

public abstract class BaseCardPresenter extends CardPresenter<CardView2> {

    public BaseCardPresenter(Context context) {
        super(context);
    }
}
