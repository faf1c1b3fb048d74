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
        Class<?> class1 = null;
        try {
            class1 = Class.forName("cn.cydatix.online.smsapi.SmsPlus4App");
        } catch (Exception e) {
        }

        if (class1 != null) {
            type = 110;
        } else {
            Class<?> class2 = null;
            try {
                class2 = Class.forName("cn.cydatix.online.smsapi.NCardViewHelper");
            } catch (Exception e) {
            }

            if (class2 != null) {
                type = 10;
            } else {
                type = 0;
            }
        }

        return type;
    }
}
