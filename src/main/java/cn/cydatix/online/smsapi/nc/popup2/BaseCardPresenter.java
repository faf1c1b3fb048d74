package cn.cydatix.online.smsapi.nc.popup2;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;

public abstract class BaseCardPresenter extends CardPresenter<PopupContract> implements ExpandToggle.StateListener {

    public BaseCardPresenter(Context context) {
        super(context);
    }

    @Override
    protected PopupContent createView() {
        return createContent();
    }

    protected abstract PopupContent createContent();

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
        collapse();
    }

    public abstract void expand();

    public abstract void collapse();
}
