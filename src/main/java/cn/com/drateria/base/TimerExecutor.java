package cn.com.drateria.base;

import android.content.Context;

/**
 * 定时任务的执行者，由TimerObserver定时调用
 */
public interface TimerExecutor {
    void execute(Context context);
}
