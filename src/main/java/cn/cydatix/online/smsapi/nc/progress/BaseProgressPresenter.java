package cn.cydatix.online.smsapi.nc.progress;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;

public abstract class BaseProgressPresenter extends CardPresenter<ProgressView> implements ExpandToggle.StateListener {

    public BaseProgressPresenter(Context context) {
        super(context);
    }

    @Override
    public void onExpand() {
        expandCard();
    }

    @Override
    public void onRetract() {
        collapseCard();
    }

    public abstract void expandCard();

    public abstract void collapseCard();
}
