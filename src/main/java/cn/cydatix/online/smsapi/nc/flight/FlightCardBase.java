/*
 * Fixes the generic card presenter's view type to FlightCardView and passes the context through.
 */
package cn.cydatix.online.smsapi.nc.flight;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;

public abstract class FlightCardBase extends CardPresenter<FlightCardView> {

	public FlightCardBase(Context context) {
		super(context);
	}

}
