package cn.cydatix.online.smsapi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import cn.cydatix.online.util.AssetReader;

/**
 * 显示消息设置页面的Activity
 */
public class MessageMenuActivity extends ActionBarActivity {

	private WebView webView;
	LinearLayout loadingView;
	/**
	 * Set by resolveAboutUrl on the loader thread; stays empty until then.
	 */
	private String url = "";
	private final String defaultPageName = "a.html";
	private Handler mainHandler;
	private HandlerThread loaderThread;
	private Handler loaderHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBarUtil.initActionBar(this, true, "ic_back_96.png");
		FrameLayout frame = new FrameLayout(this);
		frame.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// 内容区域
		LinearLayout contentView = new LinearLayout(this);
		contentView
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		contentView.setBackgroundColor(Color.parseColor("#EBEBEB"));
		contentView.setOrientation(LinearLayout.VERTICAL);
		frame.addView(contentView);

		// 消息页面
		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		webView.setBackgroundColor(Color.parseColor("#EBEBEB"));
		contentView.addView(webView);

		// 加载中
		loadingView = new LinearLayout(this);
		loadingView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		loadingView.setOrientation(LinearLayout.VERTICAL);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setBackgroundColor(Color.parseColor("#EBEBEB"));
		// Added after the content so it covers the WebView until the first page finishes.
		frame.addView(loadingView);
		ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bar.setIndeterminate(true);
		loadingView.addView(bar);

		// 设置页面属性
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach MessageSettingJsCallback as window.Android. uiHandler is a field
		// initializer, so it already exists here.
		webView.addJavascriptInterface(
				new MessageSettingJsCallback(this, uiHandler), "Android");
		webView.getSettings().setSavePassword(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps local pages inside this WebView and hands other links to another app.
				if (url != null && url.startsWith("file://")) {
					view.loadUrl(url);
					return true;
				}
				try {
					MessageMenuActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (view.getTitle() != null) {
					ActionBarUtil.setTitle(MessageMenuActivity.this, view.getTitle());
				}
				// The cover is hidden only when the shown URL equals the one originally requested.
				if (view.getUrl() != null
						&& view.getUrl().equals(view.getOriginalUrl())) {
					loadingView.setVisibility(View.GONE);
				}

				// The settings and about pages need the current switch states pushed into their
				// scripts after each load.
				if ((url != null && (url.contains("/" + defaultPageName) || url
						.contains("/about.html")))) {
					refreshPageState();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
		});

		mainHandler = new Handler();
		loaderThread = new HandlerThread("HtmlLoader");
		loaderThread.start();
		// Preferences and cached files are read off the main thread. The WebView is touched only
		// back on the main thread, through mainHandler.
		loaderHandler = new Handler(loaderThread.getLooper(), new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1) {
					final String resolvedUrl = resolveAboutUrl();
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (resolvedUrl != null && resolvedUrl.length() > 0) {
								webView.loadUrl(resolvedUrl);
							} else {
								// Resolution returned nothing, so fall back to the name it stored
								// in url.
								webView.loadUrl(url);
							}
						}
					});
				}
				return false;
			}
		});
		loaderHandler.obtainMessage(1).sendToTarget();
		setContentView(frame);
		ActionBarUtil.attachContent(this, frame);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CardStatusReporter.report(this, 22, null, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Settings may have changed while the activity was hidden, so the page state is pushed
		// again on return.
		String currUrl = webView.getUrl();
		if (currUrl != null
				&& (currUrl.contains("/" + defaultPageName) || currUrl
						.contains("/about.html"))) {// about
			refreshPageState();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CardStatusReporter.report(this, 23, null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loaderHandler != null) {
			// Drops a resolve that is still queued, then stops the loader thread.
			loaderHandler.removeMessages(1);
		}
		if (loaderThread != null) {
			loaderThread.quit();
		}
	}
	
	/**
	 * 更新页面显示状态
	 */
	final void refreshPageState() {
		// These script calls rely on the page defining init, no_popup, no_popup_obj_thr, initVer
		// and update_cashe_end.
		if (SmsPlus.isCardEnabled(this)) {
			webView.loadUrl("javascript:init(true)");
		} else {
			webView.loadUrl("javascript:init(false)");
		}
		if (SmsPlus.isSpamEnabled(this)) {
			webView.loadUrl("javascript:no_popup.on()");
		} else {
			webView.loadUrl("javascript:no_popup.off()");
		}
		if (SmsPlus.isFullscreenEnabled(this)) {
			webView.loadUrl("javascript:no_popup_obj_thr.on() ");
		} else {
			webView.loadUrl("javascript:no_popup_obj_thr.off() ");
		}
		webView.loadUrl("javascript:initVer(\"5.1\")");
		notifyCacheUpdated();
	}

	/**
	 * Any message, from any thread, ends in notifyCacheUpdated on the main thread.
	 * MessageSettingJsCallback sends one after a cache refresh.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyCacheUpdated();
		}
	};

	/**
	 * 通知网页当前缓存更新时间
	 */
	private void notifyCacheUpdated() {
		// Passes an empty string when no update time has been stored.
		String cacheUpdatedTime = PreferenceManager.getDefaultSharedPreferences(MessageMenuActivity.this).getString("UPDATE_CACHE_TIME", "");
		webView.loadUrl("javascript:update_cashe_end(\"" + cacheUpdatedTime + "\")");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			goBackOrFinish();
		} return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	private void goBackOrFinish() {
		// Back walks the WebView history first and closes the activity only at its start.
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		finish();
	}

	private String resolveAboutUrl() {
		// about页面
		url = PreferenceManager.getDefaultSharedPreferences(MessageMenuActivity.this).getString("ABOUT_HTML_CACHE", "");
		if ("".equals(url)) { // 没有缓存的about页面地址时使用默认值
			url = new String(StatReporter.defaultAboutName);
		}
		
		String target;
		StatReporter reporter = new StatReporter();
		byte[] cBuffer = reporter.readCachedBytes(MessageMenuActivity.this, url);
		// Order of sources: a cached copy of the page; then, only when assets lack a.html, an
		// asset named after url; otherwise the bundled a.html. Returns empty when the second step
		// finds nothing.
		if (cBuffer != null && cBuffer.length > 0) {
			target = reporter.cachedFilePath(MessageMenuActivity.this, url);
		} else if (AssetReader.readAssetBytes(MessageMenuActivity.this, "a.html") == null) {// 未找到assets中的a.html
			byte[] assetDefaultBuffer = reporter.readAssetBytes(MessageMenuActivity.this, url);
			if (assetDefaultBuffer == null || assetDefaultBuffer.length == 0) {
				return "";
			}
			target = reporter.cachedFilePath(MessageMenuActivity.this,
					url);
		} else {
			target = "/android_asset/" + "a.html";// "/android_asset/a.html"
		}

		return "file://" + target;
	}
}
