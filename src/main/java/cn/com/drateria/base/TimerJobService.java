/*
 * Runs the registered timer callbacks as a periodic JobScheduler job on Lollipop and later.
 * Starting the service schedules job 0 to repeat every eight hours with any network; each run
 * hands its JobParameters to a Handler, which calls TimerObserver.callBack and then reports the
 * job finished.
 */
package cn.com.drateria.base;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;

@Keep
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class TimerJobService extends JobService {
    /**
     * Period in milliseconds: 1000 * 60 * 60 * 8 = 28,800,000, that is eight hours; TimerObserver
     * reuses it so both schedulers agree.
     */
    public static final int PERIODIC = 1000 * 60 * 60 * 8;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            TimerObserver.getInstance(getApplicationContext()).callBack(getApplicationContext());
            jobFinished((JobParameters) msg.obj, false);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleJob();
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Message m = new Message();
        m.obj = params;
        mHandler.sendMessage(m);
        // Returning true tells the scheduler the work goes on after this method returns, so the
        // job stays held until the handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The posted messages keep the default what of 0, so this drops a run that is still
        // waiting in the queue.
        mHandler.removeMessages(0);
        return false;
    }

    private void scheduleJob(){
        JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(this, TimerJobService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPeriodic(PERIODIC);
        JobInfo jobInfo = builder.build();
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if(jobScheduler != null){
            jobScheduler.schedule(jobInfo);
        }
    }
}
