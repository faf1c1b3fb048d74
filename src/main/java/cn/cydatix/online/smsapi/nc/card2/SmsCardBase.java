/*
 * Base for the SMS card presenters in this package: createView hands off to each subclass's
 * createContent, and subclasses must also supply isExpanded and setListener.
 */
package cn.cydatix.online.smsapi.nc.card2;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;
import cn.cydatix.online.smsapi.nc.popup.PopupControl;

public abstract class SmsCardBase extends CardPresenter<PopupControl> {

    SmsCardBase(Context context) {
        super(context);
    }

    @Override
    protected PopupContent createView() {
        return createContent();
    }

    protected abstract PopupContent createContent();

    abstract public boolean isExpanded();

    abstract public void setListener(PopupControl.Listener listener);

}
