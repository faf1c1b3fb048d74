package cn.cydatix.online.smsapi.nc.card.view;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;

public abstract class BaseCardPresenter extends CardPresenter<CardView2> implements ExpandToggle.StateListener {

    public BaseCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void onRelease() {
        onToggle();
    }

    /**
     * Replays the expand state saved for the bound card.
     */
    public abstract void onToggle();

    @Override
    public void onExpand() {
        expand();
    }

    @Override
    public void onRetract() {
        retract();
    }

    public abstract void expand();

    public abstract void retract();
}
