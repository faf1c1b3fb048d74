/*
 * Receives a title and URL to open; ActionProcessor methods take it as a parameter.
 */
package cn.cydatix.online.smsapi.interfaces;

public interface LoadUrlCallback {

    public void loadUrl(String title, String url);
}
