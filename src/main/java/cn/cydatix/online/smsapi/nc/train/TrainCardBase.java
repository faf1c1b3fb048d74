package cn.cydatix.online.smsapi.nc.train;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public abstract class TrainCardBase extends CardPresenter<TrainCard> {

    public TrainCardBase(Context context) {
        super(context);
    }

    @Override
    protected PopupContent createView() {
        return createCard();
    }

    protected abstract PopupContent createCard();
}
