/*
 * Keeps one process-wide list of TimerExecutor callbacks and starts the periodic trigger that runs
 * them. The first getInstance call builds the singleton, whose constructor either starts a service
 * or schedules the job directly. The services later call getInstance(...).callBack, which runs
 * every registered executor in registration order with the given context. The executor list is
 * static, so all callers share it, and nothing in this class removes an entry.
 */
package cn.com.drateria.base;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class TimerObserver {
    private static TimerObserver instance;
    private static List<TimerExecutor> executors = new ArrayList<>();

    /**
     * Below Oreo the chosen service is started and arranges its own repeats (the job service
     * through onStartCommand, the IntentService through onCreate); from Oreo on, the job is
     * scheduled here instead, with the same id 0, period and network rule that TimerJobService
     * uses, so either path yields the same job.
     */
    private TimerObserver(Context context){
        Intent intent;
        //判断系统版本选择使用JobService还是IntentService
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            intent = new Intent(context.getApplicationContext(), TimerJobService.class);
        }else {
            intent = new Intent(context.getApplicationContext(), TimerService.class);
        }
        //判断IntentService是否需要手动再启动一次
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
        	context.getApplicationContext().startService(intent);
        }else{
            JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context, TimerJobService.class));
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setPeriodic(TimerJobService.PERIODIC);
            JobInfo jobInfo = builder.build();
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if(jobScheduler != null){
                jobScheduler.schedule(jobInfo);
            }
        }
    }

    public static TimerObserver getInstance(Context context){
        // Only the first call's context is used; later calls ignore their argument.
        if(null == instance){
            instance = new TimerObserver(context);
        }
        return instance;
    }

    /**
     * 注册定时任务
     * @param executor 定时任务的执行者
     */
    public void regist(TimerExecutor executor){
        // Duplicates are judged by equals, so registering the same executor twice keeps one entry.
        if(!executors.contains(executor)) {
            executors.add(executor);
        }
    }

    /**
     * 执行定时任务
     * @param context 上下文
     */
    public void callBack(Context context){
        for(TimerExecutor executor:executors){
            executor.execute(context);
        }
    }
}
