/*
 * Looks up the first of several candidate keys that has a non-empty value in a parameter map.
 */
package cn.cydatix.online.smsapi.nc.pool;

import android.text.TextUtils;

import cn.cydatix.online.util.KeyValuePair;
import cn.cydatix.online.util.NameParser;

import java.util.Map;

public class ParamResolver {

    public static KeyValuePair pickFirst(Map<String, String> params, String...keys){
        KeyValuePair pair = new KeyValuePair();
        if (keys == null || params == null) {
            return pair;
        }
        for (String key: keys) {
            // Uses remove, not get: every key checked up to and including the match is taken out
            // of the caller's map, even one with an empty value. With null inputs or no match, the
            // pair is returned as newly built.
            String value = params.remove(key);
            if (!TextUtils.isEmpty(value)) {
                pair.setValue(value);
                pair.setKey(NameParser.extractText(key));

                return pair;
            }
        }

        return pair;
    }


}
