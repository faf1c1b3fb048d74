package cn.com.drateria.base;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;

import cn.com.drateria.Waiting;
import cn.com.drateria.autoidfy.urlidfy.UrlIdentifyApi;
import cn.cydatix.online.util.RemoteApiUtil;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TimerObserverTest {
    private StubServer server;

    @Before
    public void setUp() {
        CoreTestSupport.resetSdk();
        server = StubEnvironment.start();
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    @Test
    public void theTimerRunsRecordUploaderWhichUploadsItsRecords() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the config sync names the upload endpoint (url_up_report_file)
        RemoteApiUtil.updateApiUrls(context);
        String risky = "点击 http://jifen-qingling.example.net/dh 兑换积分";
        // the URL check registers RecordUploader with the timer and records its hit
        UrlIdentifyApi.identifyURLSync(context, risky, "10691");

        // the job service arms the 8 h job; each run of the job runs the registered executors
        TimerJobService service = Robolectric.buildService(TimerJobService.class).create().get();
        service.onStartCommand(null, 0, 1);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(TimerJobService.PERIODIC, scheduler.getPendingJob(0).getIntervalMillis());
        assertTrue(service.onStartJob(null));
        Waiting.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !server.received("/stub/report-file").isEmpty();
            }
        });
        JSONArray records = new JSONArray(server.last("/stub/report-file").param("Records"));
        JSONObject record = records.getJSONObject(records.length() - 1);
        assertEquals("http://jifen-qingling.example.net/dh", record.getString("url"));
        assertEquals("10691", record.getString("source"));
        assertEquals("3", record.getString("type"));

        // uploaded records are not sent again
        TimerObserver.getInstance(context).callBack(context);
        CoreTestSupport.awaitWorkThreads();
        assertEquals(1, server.received("/stub/report-file").size());
    }
}
