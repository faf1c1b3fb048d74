/*
 * Contract for components that ListenerRegistry starts in order of their Priority.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

import cn.cydatix.online.smsapi.core.Priority;

public interface Feature {
	void start(Context context);
	Priority getPolicy();
}
