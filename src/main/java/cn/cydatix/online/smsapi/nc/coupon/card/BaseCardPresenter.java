package cn.cydatix.online.smsapi.nc.coupon.card;

import android.content.Context;
import android.view.View;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public abstract class BaseCardPresenter extends CardPresenter<CardView2> implements View.OnClickListener {

    public BaseCardPresenter(Context context) {
        super(context);
    }

    @Override
    protected PopupContent createView() {
        return createContent();
    }

    protected abstract PopupContent createContent();
}
