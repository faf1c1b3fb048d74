package cn.cydatix.online.smsapi;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Features are held only through weak references, so registering one does not keep it alive.
 */
public class ListenerRegistry {
	public static List<WeakReference<Feature>> listeners;
	
	/**
	 * The list is created on the first register call.
	 */
	public synchronized static void register(Feature feature) {
		if (null == listeners) {
			listeners = new CopyOnWriteArrayList<WeakReference<Feature>>();
		}
		listeners.add(new WeakReference<Feature>(feature));
	}
}
