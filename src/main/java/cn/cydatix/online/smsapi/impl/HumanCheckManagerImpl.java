/*
 * Wraps the asynchronous human-check calls of SmsHumanCheckApi and keeps their outcome in
 * IdentifyDatabase. humanCheck submits a message and, when the server accepts it, stores a row
 * keyed by the MD5 of the content with a WORKING result and the returned check id.
 * getHumanCheckResult recomputes that key to find the check id, asks for that one result and
 * updates the row. getHumanCheckResultBatch asks about many check ids at once, bulk-updates the
 * finished ones and returns every finished row. All three report only through the listener, and
 * every failure path ends in loadFail.
 */
package cn.cydatix.online.smsapi.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.cydatix.online.smsapi.entity.IdentifyInfo;
import cn.cydatix.online.smsapi.entity.SmsIdentifyResult;
import cn.cydatix.online.smsapi.interfaces.SmsHumanCheckManager;
import cn.cydatix.online.util.Crypto;
import cn.com.drateria.humanidfy.ResultCallback;
import cn.com.drateria.humanidfy.SmsHumanCheckApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HumanCheckManagerImpl implements SmsHumanCheckManager {

    /**
     * The context is accepted but not kept, so the instance holds no state and each call works
     * through the context passed to it.
     */
    private HumanCheckManagerImpl(Context context) {

    }


    /**
     * 获取单例
     */
    public static HumanCheckManagerImpl getInstance(Context context) {
        // Lazy double-checked creation: only the first caller's context reaches the constructor,
        // and later contexts are ignored.
        if (instance == null) {
            synchronized (HumanCheckManagerImpl.class) {
                if (instance == null) {
                    instance = new HumanCheckManagerImpl(context);
                }
            }
        }
        return instance;
    }

    private static HumanCheckManagerImpl instance;

    @Override
    public void humanCheck(final Context context, final String port, final String content,
                           final ResultListener<Boolean> listener) {
        SmsHumanCheckApi.humanCheckSingleAsync(context, port, content, new ResultCallback() {
            @Override
            public void loadResult(boolean success, Object response) {
                String result = (String) response;
                try {
                    // Only a successful transport plus Returncode 200 counts as accepted. Other
                    // codes and JSON errors go to loadFail, so the listener never receives false.
                    if (success) {
                        SmsIdentifyResult item = new SmsIdentifyResult();
                        JSONObject json = new JSONObject(result);
                        int returncode = json.optInt("Returncode");
                        if (200 == returncode) {
                            item.setType(SmsIdentifyResult.IDENTIFY_TYPE_HUMAN);
                            item.setCheckId(json.optString("checkid"));
                            item.setResult(SmsIdentifyResult.IDENTIFY_RESULT_WORKING);
                            IdentifyDatabase identifyDatabase = IdentifyDatabase.getInstance(context);
                            // The row key is the MD5 of the content, the same key
                            // getHumanCheckResult recomputes later, so both calls must get exactly
                            // the same content string.
                            identifyDatabase.saveIdentifyInfo(Crypto.md5(content), port, content, item.getCheckId(), item.getType(), item.getResult(), item.getTip());
                            listener.loadSuccess(true);
                        } else {
                            listener.loadFail();
                        }
                    } else {
                        listener.loadFail();
                    }
                } catch (Exception e) {
                    listener.loadFail();
                }
            }
        });
    }

    @Override
    public void getHumanCheckResult(final Context context, final String content, final ResultListener<SmsIdentifyResult> listener) {
        IdentifyDatabase identifyDatabase = IdentifyDatabase.getInstance(context);
        IdentifyInfo info = identifyDatabase.findByMessageId(Crypto.md5(content));
        // With no saved row, or a row without a check id, there is nothing to query, so the
        // listener fails at once and no network call is made.
        if (null != info && !TextUtils.isEmpty(info.getCheckId())) {
            SmsHumanCheckApi.getHumanCheckResultAsync(context, info.getCheckId(), new ResultCallback() {
                @Override
                public void loadResult(boolean success, Object response) {
                    String result = (String) response;
                    try {
                        if (success) {
                            JSONObject json = new JSONObject(result);
                            int returncode = json.optInt("Returncode");
                            if (200 == returncode) {
                                SmsIdentifyResult identifyResult = new SmsIdentifyResult();
                                // Type 2 is the human-check type in the table's own scheme.
                                identifyResult.setType(2);
                                identifyResult.setResult(SmsIdentifyResult.IDENTIFY_RESULT_HUMAN_DONE);
                                identifyResult.setTip(json.optString("Tips"));
                                identifyResult.setCheckResult(json.optInt("Type"));
                                IdentifyDatabase identifyDatabase = IdentifyDatabase.getInstance(context);
                                // Only type, result and tips are written here. The checkResult
                                // parsed from "Type" reaches the listener but is not stored,
                                // because updateIdentifyResult has no check_result column.
                                identifyDatabase.updateIdentifyResult(Crypto.md5(content), identifyResult.getType(), identifyResult.getResult(), identifyResult.getTip());
                                listener.loadSuccess(identifyResult);
                            } else {
                                listener.loadFail();
                            }
                        } else {
                            listener.loadFail();
                        }
                    } catch (Exception e) {
                        listener.loadFail();
                    }
                }
            });
        } else {
            listener.loadFail();
        }
    }

    @Override
    public void getHumanCheckResultBatch(final Context context, String checkids, final ResultListener<List<IdentifyInfo>> listener) {
        SmsHumanCheckApi.checkBatckResultAsync(context, checkids, new ResultCallback() {
            @Override
            public void loadResult(boolean success, Object response) {
                String result = (String) response;
                try {
                    if (success) {
                        List<SmsIdentifyResult> list = new ArrayList<>();
                        JSONObject json = new JSONObject(result);
                        int returncode = json.optInt("Returncode");
                        if (200 == returncode) {
                            JSONArray array = json.optJSONArray("CheckResult");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                int checkResult = item.optInt("Type");
                                // An entry counts as finished only when its Type is 0 or more. For
                                // example, Type -1 is skipped, and that row keeps its WORKING
                                // result for a later batch.
                                if (checkResult > -1) {
                                    SmsIdentifyResult info = new SmsIdentifyResult();
                                    info.setCheckResult(checkResult);
                                    info.setType(2);
                                    info.setTip(item.optString("Tips"));
                                    info.setCheckId(item.optString("Checkid"));
                                    info.setResult(SmsIdentifyResult.IDENTIFY_RESULT_HUMAN_DONE);
                                    list.add(info);
                                }
                            }
                            IdentifyDatabase identifyDatabase = IdentifyDatabase.getInstance(context);
                            identifyDatabase.updateCheckResults(list);
                            // After the bulk update, every row now marked HUMAN_DONE is returned,
                            // including rows finished by earlier calls, not only those in this
                            // response.
                            List<IdentifyInfo> infos = IdentifyDatabase.getInstance(context).findByResult(SmsIdentifyResult.IDENTIFY_RESULT_HUMAN_DONE);
                            listener.loadSuccess(infos);
                        } else {
                            listener.loadFail();
                        }
                    } else {
                        listener.loadFail();
                    }
                } catch (Exception e) {
                    listener.loadFail();
                }
            }
        });
    }
}
