package cn.cydatix.online.smsapi.nc.expand2;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;

public abstract class ExpandableCardBase extends CardPresenter<ExpandableCard> {

    public ExpandableCardBase(Context context) {
        super(context);
    }

    @Override
    protected PopupContent createView() {
        return createCard();
    }

    protected abstract PopupContent createCard();

    @Override
    public void onRelease() {
        refreshState();
    }

    /**
     * Replays the expand state saved for the bound card.
     */
    public abstract void refreshState();
}
