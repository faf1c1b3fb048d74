package cn.cydatix.online.smsapi.core;

import android.support.annotation.Keep;

import cn.cydatix.online.smsapi.Version;

@Keep
public class VersionInfo extends Version {
    @Override
    public int getVersionCode() {
        return 32;
    }

    @Override
    public String getVersionName() {
        return "7.4";
    }

    @Override
    public int getType() {
        // The result is 110 when SmsPlus4App is present, otherwise 10 when NCardViewHelper is
        // present, otherwise 0. The initial -1 is never returned.
        int type = -1;

        // the SDK variant is detected by which entry classes are bundled
        Class<?> smsPlus4AppClass = null;
        try {
            smsPlus4AppClass = Class.forName("cn.cydatix.online.smsapi.SmsPlus4App");
        } catch (Exception e) {
        }

        if (smsPlus4AppClass != null) {
            type = 110;
        } else {
            Class<?> nCardViewHelperClass = null;
            try {
                nCardViewHelperClass = Class.forName("cn.cydatix.online.smsapi.NCardViewHelper");
            } catch (Exception e) {
            }

            if (nCardViewHelperClass != null) {
                type = 10;
            } else {
                type = 0;
            }
        }

        return type;
    }
}
