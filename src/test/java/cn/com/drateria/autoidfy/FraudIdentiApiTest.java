package cn.com.drateria.autoidfy;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.com.drateria.Waiting;
import cn.com.drateria.autoidfy.txtidfy.keyword.RuleEngine;
import cn.com.drateria.base.entity.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FraudIdentiApiTest {
    private static final String FRAUD = "恭喜您中奖了，请点击链接领取";
    private static final String RISKY_URL = "积分清零提醒，点击 http://yundong-lingjiang.example.org/a 兑换";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSdk();
        StubEnvironment.start();
        Waiting.initRules(context);
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    @Test
    public void syncAndAsyncIdentifyAndStoreTheRiskyMessages() throws Exception {
        assertEquals(2, FraudIdentiApi.fraudIdentiSync(context, 1, 41, "10690", FRAUD, 1, "1765000001000"));
        assertEquals(3, FraudIdentiApi.fraudIdentiSync(context, 2, 42, "10691", RISKY_URL, 1, "1765000002000"));
        assertEquals(0, FraudIdentiApi.fraudIdentiSync(context, 3, 43, "13812345678", "晚上一起吃饭吗？", 1, "1765000003000"));

        final AtomicReference<Integer> async = new AtomicReference<>();
        FraudIdentiApi.fraudIdenti(context, "10692", "长期出售各类发票", 44, "1765000004000",
                new FraudIdentiApi.FraudIdentiCallback<Integer>() {
                    @Override
                    public void onResult(Integer obj) {
                        async.set(obj);
                    }
                });
        Waiting.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return async.get() != null;
            }
        });
        assertEquals(6, (int) async.get());

        assertEquals(Arrays.asList("1765000001000", "1765000002000", "1765000004000"),
                dates(FraudIdentiApi.getFraudSmsList(context)));
        assertEquals(Arrays.asList("1765000004000", "1765000002000", "1765000001000"),
                dates(FraudIdentiApi.getFraudSmsListDesc(context)));
        assertEquals(FRAUD, FraudIdentiApi.getFraudSmsList(context).get(0).getContent());
        assertEquals(1765000004000L, FraudIdentiApi.getLastFraudTime(context));
        assertEquals(1, FraudIdentiApi.getFraudMsgCountByThreadId(context, 42));
        assertTrue(FraudIdentiApi.isFraudMessageExist(context, "1765000001000", FRAUD));
        assertFalse(FraudIdentiApi.isFraudMessageExist(context, "1765000003000", "晚上一起吃饭吗？"));
        // a stored result is answered from the database
        assertEquals(2, FraudIdentiApi.fraudIdentiSync(context, 1, 41, "10690", FRAUD, 1, "1765000001000"));
    }

    @Test
    public void theSectionScanFlagsTheInboxAndMovesOn() throws Exception {
        final List<List<Message>> results = new ArrayList<>();
        FraudIdentiApi.FraudIdentiCallback<List<Message>> listener = new FraudIdentiApi.FraudIdentiCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> obj) {
                results.add(obj);
            }
        };
        FraudIdentiApi.registCallBack(listener);
        try {
            FraudIdentiApi.fraudIdentiBySection(context);
            assertTrue(FraudIdentiApi.isWorking());
            Waiting.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !results.isEmpty();
                }
            });
            assertFalse(FraudIdentiApi.isWorking());
            List<String> flagged = new ArrayList<>();
            for (Message message : results.get(0)) {
                flagged.add(message.getAddress() + ":" + message.getmSafeType());
            }
            // newest first: the risky URL, then the keyword fraud; the others are safe
            assertEquals(Arrays.asList("10691:3", "10690:2"), flagged);
            assertEquals(dates(results.get(0)).size(), FraudIdentiApi.getFraudSmsList(context).size());
            long watermark = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong("sdk_safe_last_identify_time", -1);
            assertTrue(watermark > System.currentTimeMillis() - 15 * 60000L);

            // the next scan reads only what arrived since
            results.clear();
            FraudIdentiApi.fraudIdentiBySection(context);
            Waiting.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !results.isEmpty();
                }
            });
            assertTrue(results.get(0).isEmpty());

            final AtomicReference<List<Message>> batch = new AtomicReference<>();
            FraudIdentiApi.fraudIdentiBatch(context, Arrays.asList(new Message(0, 41, FRAUD, "10690", 1, 1, "1765000001000"),
                    new Message(0, 43, "晚上一起吃饭吗？", "13812345678", 1, 1, "1765000003000")),
                    new FraudIdentiApi.FraudIdentiCallback<List<Message>>() {
                        @Override
                        public void onResult(List<Message> obj) {
                            batch.set(obj);
                        }
                    });
            Waiting.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return batch.get() != null;
                }
            });
            assertEquals(Arrays.asList("1765000001000"), dates(batch.get()));
            assertEquals(2, batch.get().get(0).getmSafeType());
            assertTrue(FraudIdentiApi.isFraudMessageExist(context, "1765000001000", FRAUD));
        } finally {
            FraudIdentiApi.unRegistCallBack(listener);
        }
    }

    @Test
    public void anUnavailableEngineStillAnswersAndTheScanIsNotSkipped() throws Exception {
        RuleEngine.getInstance().clear();
        final AtomicReference<Integer> async = new AtomicReference<>();
        FraudIdentiApi.fraudIdenti(context, "10690", FRAUD, 41, "1765000001000",
                new FraudIdentiApi.FraudIdentiCallback<Integer>() {
                    @Override
                    public void onResult(Integer obj) {
                        async.set(obj);
                    }
                });
        Waiting.until(() -> async.get() != null);
        assertEquals(0, (int) async.get());

        // the failed scan keeps no date, so the next scan reads the same messages again
        final List<List<Message>> results = new ArrayList<>();
        FraudIdentiApi.FraudIdentiCallback<List<Message>> listener = new FraudIdentiApi.FraudIdentiCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> obj) {
                results.add(obj);
            }
        };
        FraudIdentiApi.registCallBack(listener);
        try {
            FraudIdentiApi.fraudIdentiBySection(context);
            Waiting.until(() -> !results.isEmpty());
            assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong("sdk_safe_last_identify_time", -1));
        } finally {
            FraudIdentiApi.unRegistCallBack(listener);
        }
    }

    private static List<String> dates(List<Message> messages) {
        List<String> dates = new ArrayList<>();
        for (Message message : messages) {
            dates.add(message.getDate());
        }
        return dates;
    }
}
