package cn.cydatix.online.smsapi.nc.style;

import android.content.Context;

/**
 * A style object StyleManager fills for the dialog width: 300, 280 or 260dp.
 */
public interface StyleProvider {

    void applyDefaults(Context context);

    void applyCompactDefaults(Context context);

    void applyLooseDefaults(Context context);
}
