/*
 * Single callback that delivers one result as a string.
 */
package cn.cydatix.online.smsapi.interfaces;

public interface OnResultListener {
    void onResult(String result);
}
