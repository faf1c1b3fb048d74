package cn.cydatix.online.smsapi.coupon.view;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;

public abstract class CouponBasePresenter extends CardPresenter<CouponView> implements ExpandToggle.StateListener {

    public CouponBasePresenter(Context context) {
        super(context);
    }

    @Override
    public void onRelease() {
        syncExpandState();
    }

    /**
     * Replays the expand state saved for the bound card.
     */
    public abstract void syncExpandState();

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
