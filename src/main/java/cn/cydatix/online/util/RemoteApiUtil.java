/*
 * Fetches a JSON list of interface addresses and stores each usable entry in the default shared
 * preferences, under a fixed key chosen by its numeric id. updateApiUrls reads the list address
 * from the preferences, falling back to ServerConstants.defaultApiUrl, and requests it through
 * HttpUtil2.request. It then walks the InterfaceUrl array only when Returncode is "200". Entry id
 * 7 rewrites the very key the list address is read from, so each later call follows whatever
 * address the previous response supplied. Every failure ends silently in the catch, and any
 * entries written before the failure stay written.
 */
package cn.cydatix.online.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteApiUtil {

    /**
     * Runs a network request on the calling thread and returns nothing. Callers learn the outcome
     * only by reading the preference keys afterwards.
     */
    public static void updateApiUrls(Context context) {
        // Everything, including JSON parsing and each preference write, sits in one try. The first
        // exception therefore stops the loop, and earlier stored values for all later ids stay
        // unchanged.
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // A stored address here always wins over the built-in default. Once id 7 has been
            // saved, the default is no longer consulted.
            String url = sp.getString("cn.cydatix.online.smsapi.url_api_address", null);
            if(url == null) {
                // The fallback is built fresh from the byte array on each call and is not written
                // back. The stored key stays absent until a response carries id 7.
                url = new String(ServerConstants.defaultApiUrl);
            }
            byte[] responseBytes = HttpUtil2.request(url, null, context);
            // The response bytes are decoded with the platform default charset. If the request
            // hands back null, this constructor throws and the catch absorbs it.
            String jsonStr = new String(responseBytes);
            JSONObject json = new JSONObject(jsonStr);
            // optString yields "" when the field is missing, so a response without Returncode
            // fails the check instead of throwing. A numeric 200 also passes, because optString
            // converts it to text.
            String returnCode = json.optString("Returncode");
            if ("200".equals(returnCode)) {
                // optJSONArray returns null when InterfaceUrl is absent or is not an array. The
                // null check covers both cases, and an empty array simply writes nothing.
                JSONArray array = json.optJSONArray("InterfaceUrl");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objItem = array.getJSONObject(i);
                        // getInt and getString throw when a field is missing or cannot be read as
                        // the requested type. That abandons the rest of the array, not only this
                        // entry.
                        int id = objItem.getInt("id");
                        String value = objItem.getString("url");
                        // An empty url is skipped, so it never clears a value stored for that id
                        // earlier.
                        if (value == null || value.length() <= 0) {
                            continue;
                        }
                        // Each case opens its own editor and calls apply, so every entry is
                        // committed as a separate asynchronous write. If the same id appears
                        // twice, for example id 2 with "a" and then id 2 with "b", the key ends up
                        // holding "b" because entries are applied in array order.
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(context);
                        // For example, {"id":1,"url":"x"} stores "x" under the url_send_sms key.
                        // Ids with no case here, such as 9, 16 to 19, 33 to 41, 47, anything above
                        // 50, zero or negatives, reach default and are ignored.
                        switch (id) {
                            case 1:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_send_sms", value).apply();
                                break;
                            case 2:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_sms_server", value).apply();
                                break;
                            case 3:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_sms_model", value).apply();
                                break;
                            case 4:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_server_searcher", value).apply();
                                break;
                            case 5:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_valid_port", value).apply();
                                break;
                            case 6:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_up_ana_file", value).apply();
                                break;
                            case 7:
                                // This overwrites the key read at the start of the method. The
                                // current call has already fetched, so only the next call uses the
                                // new list address.
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_api_address", value).apply();
                                break;
                            case 8:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_up_da_file", value).apply();
                                break;
                            case 10:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_receive_sms", value).apply();
                                break;
                            case 11:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_card_style", value).apply();
                                break;
                            case 12:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_spam", value).apply();
                                break;
                            case 13:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_up_report_file", value).apply();
                                break;
                            case 14:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_active_port", value).apply();
                                break;
                            case 15:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_special_card_style", value).apply();
                                break;
                            case 20:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_company_info", value).apply();
                                break;
                            case 21:
                                // Unlike the other keys, this one has no "url_" part after the
                                // common prefix, so readers must use exactly this key.
                                prefs.edit().putString("cn.cydatix.online.smsapi.dex_update", value).apply();
                                break;
                            case 22:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_nps_text_address", value).apply();
                                break;
                            case 23:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_check_sms_rule", value).apply();
                                break;
                            case 24:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_check_sms_human", value).apply();
                                break;
                            case 25:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_human_check_result", value).apply();
                                break;
                            case 26:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_download_rules", value).apply();
                                break;
                            case 27:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_check_sms_fuse", value).apply();
                                break;
                            case 28:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_call_version", value).apply();
                                break;
                            case 29:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_check_sms_real", value).apply();
                                break;
                            case 30:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_support_real", value).apply();
                                break;
                            case 31:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_report_rubbish_sms", value).apply();
                                break;
                            case 32:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_report_rubbish_sms_result_query", value).apply();
                                break;
                            case 42:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_param_joint_regular_version", value).apply();
                                break;
                            case 43:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_banner_list_address", value).apply();
                                break;
                            case 44:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_download_dialog", value).apply();
                                break;
                            case 45:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_download_model", value).apply();
                                break;
                            case 46:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_port_match_regular", value).apply();
                                break;
                            case 48:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_auto_recognize_regex", value).apply();
                                break;
                            case 49:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_allow_update_cache_net_state", value).apply();
                                break;
                            case 50:
                                prefs.edit().putString("cn.cydatix.online.smsapi.url_allow_upload_log_net_state", value).apply();
                                break;
                            default:
                                break;
                        }

                        // Logs once for every non-empty entry, including ids that the switch
                        // ignored.
                        Log.d("RemoteApiUtil", "update api urls");

                    }
                }
            }

        } catch (Exception e) {
        }
    }

}
