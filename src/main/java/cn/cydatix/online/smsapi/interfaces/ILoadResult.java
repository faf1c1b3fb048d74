/*
 * Loading callbacks: a data list, an empty result, or an update with a finish flag.
 */
package cn.cydatix.online.smsapi.interfaces;

import java.util.List;

public interface ILoadResult<T> {
    void onSucess(List<T> data);

    void onEmpty();

    void onUpdate(boolean finish);
}
