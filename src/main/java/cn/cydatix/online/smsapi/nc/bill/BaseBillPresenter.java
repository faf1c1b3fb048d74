package cn.cydatix.online.smsapi.nc.bill;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;

public abstract class BaseBillPresenter extends CardPresenter<BillView> {

    public BaseBillPresenter(Context context) {
        super(context);
    }
}
