/*
 * Synchronizes the local rule table with a server feed and serves the stored rules. updateRules
 * sends the newest operation time seen so far, or -1 to request everything. It then applies the
 * returned records in one transaction, deleting or rewriting rows, and saves the newest operation
 * time for the next call. The rule_encryption preference records that rules were stored through
 * the encrypting insertRule; until that flag is set, the table is emptied and a full download is
 * requested.
 */
package cn.com.drateria.autoidfy.txtidfy.rule;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.com.drateria.base.utils.HttpHelper;
import cn.cydatix.online.util.HttpUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleUpdater {

    public static List<RuleRecord> getRules(Context context) {
        return RuleDatabase.getInstance(context).queryRules();
    }

    public static void updateRules(Context context) {
        long lastUpdateDate = getLastUpdateTime(context);
        String url = "https://203.0.113.1:21111/safeapp/api/authenKwdDownload";
        Map<String, String> params = HttpHelper.newDefaultParamsMap(context);
        String updateDate = "-1";
        // An incremental request needs both a saved time and the encryption flag. If either is
        // missing, all rows are deleted first and LastDate is sent as -1.
        if (lastUpdateDate != -1 && isRuleEncrypted(context)) {
            Date date = new Date(lastUpdateDate);
            // The stored millisecond time is sent as a GMT+08:00 wall-clock string in yyyy-MM-dd
            // HH:mm:ss form.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            updateDate = simpleDateFormat.format(date);
        } else {
            //删除所有规则
            RuleDatabase.getInstance(context).deleteAllRules();
        }
        params.put("LastDate", updateDate);

        String responseStr = null;
        try {
            responseStr = new String(HttpUtil2.get(url, params, context));
            JSONObject jsonObject = new JSONObject(responseStr);
            int resultCode = jsonObject.optInt("Returncode", -1);
            // Only a Returncode of 200 with a non-empty RuleData array changes the table. Other
            // replies, network errors and JSON errors are dropped silently, so a table emptied
            // above stays empty until a later call succeeds.
            if (resultCode == 200) {
                JSONArray ruleDataArray = jsonObject.optJSONArray("RuleData");
                if (ruleDataArray != null && ruleDataArray.length() > 0) {
                    applyRuleData(context, ruleDataArray);
                    // The flag is set only after rows were written, so the next call can request
                    // only the changes since the saved time.
                    markRuleEncrypted(context);
                }
            }
        } catch (Exception e) {
        }
    }

    private static boolean isRuleEncrypted(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("rule_encryption", false);
    }

    private static void markRuleEncrypted(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("rule_encryption", true)
                .apply();
    }

    private static void applyRuleData(Context context, JSONArray ruleDataArray) {
        // insertRule and deleteRule use this same helper's writable database, so their writes fall
        // inside this transaction and commit together.
        RuleDatabase.getInstance(context).getWritableDatabase().beginTransaction();
        try {
            long lastOperateTime = -1;
            for (int i = 0; i < ruleDataArray.length(); i++) {
                JSONObject ruleObject = ruleDataArray.optJSONObject(i);
                int operation = ruleObject.optInt("operation_STATUS");
                String id = ruleObject.optString("keyword_ID");
                long operateTime = ruleObject.optLong("operation_TIME");

                // The newest operation_TIME among all records becomes the next LastDate, not the
                // time of the last record.
                if (operateTime > lastOperateTime) {
                    lastOperateTime = operateTime;
                }
                // operation_STATUS 3 deletes the rule. Any other value writes it, replacing the
                // existing row with the same id.
                if (operation == 3) {
                    RuleDatabase.getInstance(context).deleteRule(id);
                } else {
                    String rule = ruleObject.optString("keyword");
                    int grade = ruleObject.optInt("grade");
                    String prov = ruleObject.optString("prov_CODE");

                    int pointOneId = ruleObject.optInt("PointOneId");
                    int pointTwoId = ruleObject.optInt("PointTwoId");
                    int riskOneId = ruleObject.optInt("RiskOneId");
                    int riskTwoId = ruleObject.optInt("RiskTwoId");
                    int riskThreeId = ruleObject.optInt("RiskThreeId");
                    RuleDatabase.getInstance(context).insertRule(id, operateTime, prov, rule, grade
                            , pointOneId, pointTwoId, riskOneId, riskTwoId, riskThreeId);
                }
            }
            // Nothing is saved when no record's time exceeds -1, so the previous time stays in
            // place.
            if (lastOperateTime != -1) {
                saveLastUpdateTime(context, lastOperateTime);
            }

            RuleDatabase.getInstance(context).getWritableDatabase().setTransactionSuccessful();
        } finally {
            RuleDatabase.getInstance(context).getWritableDatabase().endTransaction();
        }
    }

    private static void saveLastUpdateTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("rule_update_last_time", time)
                .apply();
    }

    private static long getLastUpdateTime(Context context) {
        // -1 means no update time has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("rule_update_last_time", -1);
    }
}
