package cn.cydatix.online.smsapi;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.SparseArray;
import android.widget.AbsListView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import cn.cydatix.online.smsapi.core.SmsServerFetcher;

/**
 * 消息页面数据管理<br>
 * 负责消息页面加载的优化，API如下：<br>
 * prefetch: 在进入列表或者滚动停止的时候调用，用于准备数据<br>
 * getMessageData: 在进入二级界面的时候调用，获取数据<br>
 * refresh: 有新短信的时候调用，刷新数据<br>
 */

public class MessageDataManager {
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	static volatile MessageDataManager instance = null;
	ExecutorService executor;

	LruCache<MessageKey, MessageData> cache;

	Context appContext;

	private boolean prefetchEnabled;

	private MessageDataManager(Context c) {
		// The application context keeps the singleton from holding on to the Activity that first
		// asked for it.
		this.appContext = c.getApplicationContext();
		int cpuCount = Runtime.getRuntime().availableProcessors();
		// Half the cores, with at least one thread. One core gives 1 / 2 = 0, so 1 thread is used;
		// eight cores give 4.
		int threadSize = cpuCount / 2 == 0 ? 1 : cpuCount / 2;
		executor = Executors.newFixedThreadPool(threadSize);
		// With the default entry size this holds at most 30 conversations.
		cache = new LruCache<MessageKey, MessageData>(30);
		prefetchEnabled = true;
	}

	public static MessageDataManager getInstance(Context context) {
		if (instance == null) {
			synchronized (MessageDataManager.class) {
				if (instance == null) {
					instance = new MessageDataManager(context);
				}
			}
		}
		return instance;
	}

	public final void prefetch(String address, int conversationId, String contactName) {
		try {
			MessageData cached = null;
			if (cache != null) {
				// Lookups build a throwaway key. Keys compare by address only, so the conversation
				// id and name do not take part.
				cached = cache.get(new LoadTask(address, conversationId, contactName));
			}
			// 如果该会话没有预加载
			if (prefetchEnabled && cached == null && executor != null && !executor.isShutdown()) {
				// Skipped during a fling or when the conversation is already cached. LoadTask
				// checks the cache again before it builds.
				executor.execute(new LoadTask(address, conversationId, contactName));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * On a miss this builds the data on the calling thread, network fetches included, and then
	 * caches it.
	 */
	public final MessageData getMessageData(String address, int conversationId, String contactName) {
		MessageData data = null;
		if (cache != null) {
			data = cache.get(new LoadTask(address, conversationId, contactName));
		}
		if (data == null) {
			data = buildMessageData(address, conversationId, contactName);
			if (cache != null) {
				cache.put(new LoadTask(address, conversationId, contactName), data);
			}
		}
		return data;
	}

	/**
	 * Always rebuilds and replaces the entry for this address, whether or not one was cached.
	 */
	public final void refresh(String address, int conversationId, String contactName) {
		MessageData data = buildMessageData(address, conversationId, contactName);
		if (cache != null) {
			cache.put(new LoadTask(address, conversationId, contactName), data);
		}
	}

	/**
	 * Only updates a conversation that is already cached. It re-reads the thread and renders a
	 * page only for the last message, and only if that message is incoming (type 1). Older pages
	 * stay as they were.
	 */
	protected final void loadHtml(String address, int conversationId, String contactName) {
		MessageData data = null;
		if (cache != null) {
			data = cache.get(new LoadTask(address, conversationId, contactName));
		}
		if (data != null) {
			List<SmsUtil.Message> list = SmsUtil.getMessagesInThread(appContext, conversationId);
			data.setList(list);
			// html
			if (list != null && list.size() > 0) {
				SmsUtil.Message m = list.get(list.size() - 1);
				if (m.getType() == 1) {// 最后一条是对方发送的， 必须要读短信
					String html = ResponseWorker.buildHtml(appContext,
							data.getAllSmsModel(), conversationId, address,
							m.getContent(), contactName, true);
					data.getHtmlArray().put(m.getId(), html);
				}
			}
		}
	}

	public final void refreshAll() {
		if (cache == null)
			return;
		// Works on a snapshot copy, so RefreshTasks that put entries while this loop runs do not
		// disturb the iteration.
		Iterator<Map.Entry<MessageKey, MessageData>> keys = cache.snapshot()
				.entrySet().iterator();
		if (keys != null) {
			while (keys.hasNext()) {
				MessageKey key = keys.next().getKey();
				if (executor != null && !executor.isShutdown()) {
					executor.submit(new RefreshTask(key.getAddress(), key.getConversationId(), key.getName()));
				}
			}
		}
	}

	/**
	 * Tasks double as cache keys. Equality and hash use only the address, so a LoadTask and a
	 * RefreshTask for the same address hit the same entry. Comparing with null or a non-MessageKey
	 * yields false through the caught exception.
	 */
	private abstract class MessageKey implements Runnable {
		protected String address;
		protected int conversationId;
		protected String contactName;

		private MessageKey(String address, int threadId, String name) {
			this.address = address;
			this.conversationId = threadId;
			this.contactName = name;
		}

		@Override
		public boolean equals(Object o) {
			boolean eq = false;
			try {
				MessageKey key = (MessageKey) o;
				if (key.address.equals(address))
					eq = true;
			} catch (Exception e) {
				eq = false;
			}
			return eq;
		}

		@Override
		public int hashCode() {
			return address.hashCode();
		}

		public final String getAddress() {
			return address;
		}

		public final int getConversationId() {
			return conversationId;
		}
		
		public final String getName() {
			return contactName;
		}
	}

	private final class LoadTask extends MessageKey {

		private LoadTask(String address, int threadId, String name) {
			super(address, threadId, name);
		}

		@Override
		public final void run() {
			if (cache != null) {
				// Checked again because the entry may have been filled between queuing and
				// running.
				MessageData data = cache.get(this);
				if (data == null) {
					getMessageData(address, conversationId, contactName);
				}
			}
		}
	}

	private final class RefreshTask extends MessageKey {

		private RefreshTask(String address, int threadId, String name) {
			super(address, threadId, name);
		}

		@Override
		public final void run() {
			if (cache != null) {
				MessageData data = buildMessageData(address, conversationId,contactName);
				cache.put(this, data);
			}
		}
	}

	/**
	 * 从服务器拉到的数据
	 */
	public class MessageData {
		String serverInfo;
		String allSmsModel;
		List<SmsUtil.Message> list;
		SparseArray<String> htmlArray; // 此列表中只包括从最后一条短信开始往前取的20条

		public MessageData(String serverInfo, String allSmsModel,
				List<SmsUtil.Message> list, SparseArray<String> htmlArray) {
			this.serverInfo = serverInfo;
			this.allSmsModel = allSmsModel;
			this.list = list;
			this.htmlArray = htmlArray;
		}

		public String getServerInfo() {
			return serverInfo;
		}

		public String getAllSmsModel() {
			return allSmsModel;
		}

		public List<SmsUtil.Message> getList() {
			return list;
		}

		public void setList(List<SmsUtil.Message> list) {
			this.list = list;
		}

		public SparseArray<String> getHtmlArray() {
			return htmlArray;
		}

	}

	// 生成页面
	private MessageData buildMessageData(String address, int threadId,
			String name) {
		String serverInfo = SmsServerFetcher.queryPortInfo(appContext, address, "all");
		String allSmsModel = ResponseWorker.fetchServerInfo(appContext, address);
		boolean success = false;
		List<SmsUtil.Message> messages = SmsUtil.getMessagesInThread(appContext,
				threadId);
		SparseArray<String> htmls = new SparseArray<String>(); // 用于匹配短信和页面顺序的关系
		try {
			// If the response is not JSON or lacks Returncode "200", no pages are built. The data
			// is still returned with the message list.
			JSONObject responseJson = new JSONObject(allSmsModel);
			if ("200".equals(responseJson.optString("Returncode"))) {
				success = true;
			}

			// 把对方发来的短信模板全部生成页面放入缓存
			if (success && messages != null && messages.size() > 0) {
				int start = 0;
				int size = messages.size();
				// Only the newest 20 messages get pages, newest first. With 35 messages, i runs
				// from 34 down to 15.
				if (size > 20) {
					start = size - 20;
				}
				for (int i = size - 1; i >= start; i--) {
					SmsUtil.Message s = messages.get(i);
					if (s.getType() == 1) {
						String html = ResponseWorker.buildHtml(appContext,
								allSmsModel, threadId, address,
								s.getContent(), name, true);
						htmls.put(s.getId(), html);
					}
				}
			}
		} catch (Exception e) {
		}

		// getAllSmsModel() returns the allSmsModel fetched above, which loadHtml passes to
		// buildHtml just as the loop above does.
		return new MessageData(serverInfo, allSmsModel, messages, htmls);
	}

	/**
	 * 监听ListView
	 */
	public class PauseOnScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Visible range from the last onScroll; the end is exclusive.
		 */
		private int mStart;
		private int mEnd;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 结束滚动
				prefetchEnabled = true;
				if (prefetchEnabled) {
					for (int i = mStart; i < mEnd; i++) {
						// Adapter items must be SmsUtil.Conversation, or this cast throws.
						SmsUtil.Conversation csn = (SmsUtil.Conversation) view
								.getAdapter().getItem(i);
						prefetch(csn.getAddress(), csn.getId(), csn.getName());
					}
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				prefetchEnabled = true;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 开始滚动
				// Flinging stops new prefetches until the list settles or is touched again.
				prefetchEnabled = false;
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.mStart = firstVisibleItem;
			this.mEnd = firstVisibleItem + visibleItemCount;
		}
	}
}
