/*
 * Keeps weak references to Feature objects in a lazily created copy-on-write list and starts those
 * still reachable, ordered by Priority.PriorityComparator. register must run at least once before
 * startAll can do anything; until then startAll returns at once.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

import cn.cydatix.online.smsapi.core.Priority;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry {
	/**
	 * Created by the first register call and never shrunk, so references to collected features
	 * stay in it.
	 */
	public static List<WeakReference<Feature>> listeners;
	
	public synchronized static void register(Feature feature) {
		if (null == listeners) {
			listeners = new CopyOnWriteArrayList<WeakReference<Feature>>();
		}
		listeners.add(new WeakReference<Feature>(feature));
	}

	/**
	 * Starts every registered feature that is still alive, HIGH priority first.
	 */
	public static void startAll(Context context) {
		if (null == listeners) {
			return;
		}
		// The snapshot is sorted, not the shared list, so registration order in listeners is
		// unchanged and a concurrent register does not disturb the iteration.
		List<WeakReference<Feature>> sorted = new ArrayList<WeakReference<Feature>>(listeners);
		Collections.sort(sorted, new Priority.PriorityComparator());
		for (WeakReference<Feature> reference : sorted) {
			// A feature that has been garbage collected yields null here and is skipped.
			Feature feature = reference.get();
			if (null != feature) {
				feature.start(context);
			}
		}
	}
}
