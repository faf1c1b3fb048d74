/*
 * Content that builds and returns its view, switches to popup form and can be cleared.
 */
package cn.cydatix.online.smsapi.nc.popup;

import android.view.View;

import cn.cydatix.online.smsapi.interfaces.Popup;

public interface PopupContent extends Popup, Clearable {

    View createView();

    View getView();

}
