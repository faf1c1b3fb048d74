/*
 * Base type for card presenters that drive an ExpandableView and listen to an ExpandToggle for
 * expand and retract events.
 */
package cn.cydatix.online.smsapi.nc.expand;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.ui.widget.ExpandToggle;

public abstract class ExpandablePresenter extends CardPresenter<ExpandableView> implements ExpandToggle.StateListener {

	public ExpandablePresenter(Context ctx) {
		super(ctx);
	}

}
