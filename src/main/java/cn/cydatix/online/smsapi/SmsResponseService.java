package cn.cydatix.online.smsapi;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;
import cn.com.drateria.base.utils.DeviceUtil;
import cn.cydatix.online.smsapi.core.SmsServerFetcher;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.StackTraceUtil;

/**
 * 处理短信事件的IntentService
 */
public class SmsResponseService extends IntentService {

    private Handler handler;
    private SmsServerFetcher apiClient;
    private ResponseWorker responseWorker;

    protected int smsId;
    protected int threadId;
    protected String address;
    protected String body;
    protected String date;
    protected int read;
    protected int type;
    // 上次事件处理的时间
    private long lastHandledTime;

    public SmsResponseService() {
        super("SmsResponseService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiClient = new SmsServerFetcher(this);
        responseWorker = new ResponseWorker(this);
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long currentTime = System.currentTimeMillis();
        // 时隔少于800ms的，不处理
        if (currentTime - lastHandledTime <= 800) {
            return;
        }
        lastHandledTime = currentTime;

        smsId = intent.getIntExtra("id", -1);
        threadId = intent.getIntExtra("threadId", -1);
        address = intent.getStringExtra("address");
        body = intent.getStringExtra("body");
        date = intent.getStringExtra("date");
        read = intent.getIntExtra("read", -1);
        type = intent.getIntExtra("type", -1);

        if (TextUtils.isEmpty(address)) {
            return;
        }
        address = address.replace("+86", "");

        String action = intent.getAction();
        // 当是收到短信的广播时，弹出卡片
        if (SmsActions.getReceivedAction(this).equals(action)) {
            boolean skipPopup = false;
            if (new String(ServerConstants.shortCodeBytes).equals(address)) {
                // 尝试分析短信内容是否为发卡短信
                String smsPlainText = Crypto.decryptAes(body);
                if (smsPlainText != null && smsPlainText.contains(";")) {
                    String[] parts = smsPlainText.split(";");
                    if (parts.length >= 2) {
                        String phone = parts[0];
                        if (RegexUtil.isMobile(phone)) {
                            DeviceUtil.setSimPhoneNumber(this, phone);
                            skipPopup = true;
                        }
                    }
                    GridItemReporter.report(this, smsId);
                }
            }

            // 当添加完发卡短信的电话号码后，暂不弹出卡片
            if (!skipPopup) {
                // 判断卡片是否开启
                if (SmsPlus.isCardEnabled(this)) {
                    showPopup(this);
                }
            }
        }

        if (SmsPlus.isAnaEnabled(this)) {
            handleAction(this, action);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        apiClient.cancel();
        if (responseWorker.workerHandler != null) {
            responseWorker.workerHandler.removeMessages(ResponseWorker.MSG_PROCESS);
        }
        responseWorker.quit();
    }

    /**
     * 弹出卡片，仅用于收到短信时
     *
     * @param context Context实例
     * @return 是否弹出卡片
     */
    private boolean showPopup(Context context) {
        boolean hasPopup = false;

        try {
            String alias = null;
            // 判断后台是否开启该号码读取
            String portInfo = SmsServerFetcher.queryPortInfo(context, address, "all");
            JSONObject jsObject = new JSONObject(portInfo);
            String rc = jsObject.optString("Returncode");
            if ("200".equals(rc)) {
                alias = jsObject.optString("ManuAlias");
                if (alias == null || alias.length() == 0 || "null".equals(alias)) {
                    alias = null;
                }
            }

            // 获取短信回复数据
            String viewResponse = ResponseWorker.requestCard(context, threadId, address, body, alias, false);
            // 对包含预览的卡片进行分析
            JSONObject obj = new JSONObject(viewResponse);
            String returncode = obj.getString("Returncode");
            // 请求成功
            if ("200".equals(returncode)) {
                // 判断是否开启全屏模式
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                boolean isFullscreenOpened = preferences.getBoolean("cn.cydatix.online.smsapi.pref_is_fullscreen", false);
                // 判断是否为垃圾短信
                boolean isSmsSpam = obj.optBoolean("Spam");
                // 满足设置条件时弹出卡片
                if (SmsPlus.isCardEnabled(context) && (isFullscreenOpened && SmsPlus.isFullscreenEnabled(context) || !isFullscreenOpened)
                        && (isSmsSpam && SmsPlus.isSpamEnabled(context) || !isSmsSpam)) {
                    hasPopup = true;
                    final int modelId = obj.optInt("Modelid");
                    final String html = obj.optString("Html");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 打开卡片Activity
                                Intent intent = new Intent(SmsResponseService.this, SmsPopupActivity.class);
                                intent.putExtra("cn.cydatix.online.smsapi.extra_model_id", modelId);
                                intent.putExtra("cn.cydatix.online.smsapi.extra_address", address);
                                intent.putExtra("cn.cydatix.online.smsapi.extra_html", html);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                Log.e("SmsResponseService", StackTraceUtil.getStackTraceString(e));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e("SmsResponseService", StackTraceUtil.getStackTraceString(e));
        }

        return hasPopup;
    }

    private void handleAction(Context context, String action) {
        String phoneNumber = DeviceUtil.getSimPhoneNumber(this);
        if (!RegexUtil.isMobile(phoneNumber) || !AddressFilter.isAllowed(context, address)) {
            return;
        }

        String sign = ResponseBuilder.build(phoneNumber, address, body);

        if (SmsActions.getReceivedAction(this).equals(action)) {
            long now = System.currentTimeMillis();
            FileRecordStore store = FileRecordStore.getInstance(this);
            store.save(sign, now);
        } else if (SmsActions.getReadAction(this).equals(action)) {
            // 当前设备已读
            String idsString = PreferenceManager.getDefaultSharedPreferences(context).getString("cn.cydatix.online.smsapi.unread_sms_mms_ids", null);
            if (idsString == null) {
                return;
            }
            List<SmsUtil.Message> messages = SmsUtil.getMessagesByIds(context, idsString, ",");
            if (messages == null || messages.size() == 0) {
                return;
            }
            for (SmsUtil.Message message : messages) {
                // 仅处理已读的收到的短信
                if (message.getType() == 1 && message.getRead() == 1) {
                    idsString = idsString.replace(message.getId() + ",", "");
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cn.cydatix.online.smsapi.unread_sms_mms_ids", idsString).commit();
                    sign = ResponseBuilder.build(phoneNumber, message.getAddress().replace("+86", ""), message.getContent());
                    // 读取该签名的记录
                    FileRecordStore store = FileRecordStore.getInstance(this);
                    List<ResponseRecord> records = store.query(sign);
                    if (records == null || records.size() <= 0) {
                        continue;
                    }
                    for (ResponseRecord record : records) {
                        if (record != null && record.type == ResponseRecord.TYPE_RECEIVED && record.status == ResponseRecord.STATUS_UNREAD) {
                            long now = System.currentTimeMillis();
                            store.update(sign, record.id, now);
                        }
                    }
                }
            }
        }
    }
}
