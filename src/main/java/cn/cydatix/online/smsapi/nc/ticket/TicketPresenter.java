/*
 * Base type for presenters that drive a TicketView through the CardPresenter lifecycle.
 */
package cn.cydatix.online.smsapi.nc.ticket;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;

public abstract class TicketPresenter extends CardPresenter<TicketView> {

    public TicketPresenter(Context ctx) {
        super(ctx);
    }
}
