package cn.cydatix.online.smsapi;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import cn.cydatix.online.smsapi.CardViewHelper.JsInterfaceObject;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.DensityUtil;

/**
 * 短信即时通知界面
 */
public class SmsPopupActivity extends Activity {
	// 模板id
	private int modelId;
	// 发送者地址
	private String address;
	// 短信正文
	private String html;
	// 左右切换手势
	private GestureDetectorCompat gestureDetector;
	// 左右切换按钮
	private ImageView leftArrow;
	private ImageView rightArrow;
	// 当前活动短信
	private WebView webView;
	// 切换短信
	private WebView slideWebView;
	private int currentIndex;
	private List<String> popups;
	
	/**
	 * 创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从intent中获取参数
		modelId = getIntent().getIntExtra("cn.cydatix.online.smsapi.extra_model_id", -1);
		address = getIntent().getStringExtra("cn.cydatix.online.smsapi.extra_address");
		html = getIntent().getStringExtra("cn.cydatix.online.smsapi.extra_html");
		// 手势左右切换
		gestureDetector = new GestureDetectorCompat(this, new SwipeListener());
		// 主布局
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setGravity(Gravity.CENTER);
		setContentView(mainLayout);
		// 左切换按钮
		int btnSize = DensityUtil.dp2px(this, 24);
		leftArrow = new ImageView(this);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(btnSize, btnSize);
		leftArrow.setLayoutParams(linearLayoutParams);
		leftArrow.setScaleType(ImageView.ScaleType.FIT_XY);
		byte[] leftArrowBytes = AssetReader.readAssetBytes(this, "i_arrow_left_48.png");
		if (leftArrowBytes != null) {
			Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(leftArrowBytes), null);
			leftArrow.setImageDrawable(drawable);
		}
		leftArrow.setVisibility(View.INVISIBLE);
		// 左切换按钮点击事件
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// 切换上一条短信
				if (popups != null) {
					// 未达到切换条件
					if (popups.size() < 2) {
						return;
					}
					rightArrow.setVisibility(View.VISIBLE);
					if (currentIndex > 0) {
						slideTo(--currentIndex, false);
					}
					if (currentIndex <= 0) {
						leftArrow.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		mainLayout.addView(leftArrow);
		// 卡片WebView
		FrameLayout webLayout = new FrameLayout(this);
		webLayout.setBackgroundColor(Color.TRANSPARENT);
		// 根据屏幕方向计算卡片尺寸
		Configuration configuration = getResources().getConfiguration();
		int width;
		int height;
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = 320;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// 宽度
			int screenWidth = DensityUtil.px2dp(this, metrics.widthPixels);
			if (screenWidth < 368) {
				width = screenWidth - 48;
			}
			height = 360;
		} else {
			height = 320;
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// 高度
			int screenHeight = DensityUtil.px2dp(this, metrics.heightPixels);
			if (screenHeight < 352) {
				height = screenHeight - 32;
			}
			width = 360;
		}
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(this, width), DensityUtil.dp2px(this, height));
		mainLayout.addView(webLayout, frameLayoutParams);
		webView = CardViewHelper.createWebView(this, width, height);
		webView.addJavascriptInterface(new JsInterfaceObject(this, String.valueOf(modelId), address), "Android");
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View view, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		webLayout.addView(webView, frameLayoutParams);
		slideWebView = CardViewHelper.createWebView(this, width, height);
		slideWebView.addJavascriptInterface(new JsInterfaceObject(this, String.valueOf(modelId), address), "Android");
		slideWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		slideWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View view, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		webLayout.addView(slideWebView, frameLayoutParams);
		// 右切换按钮
		rightArrow = new ImageView(this);
		linearLayoutParams = new LinearLayout.LayoutParams(btnSize, btnSize);
		rightArrow.setLayoutParams(linearLayoutParams);
		rightArrow.setScaleType(ImageView.ScaleType.FIT_XY);
		byte[] rightArrowBytes = AssetReader.readAssetBytes(this, "i_arrow_right_48.png");
		if (rightArrowBytes != null) {
			Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(rightArrowBytes), null);
			rightArrow.setImageDrawable(drawable);
		}
		rightArrow.setVisibility(View.INVISIBLE);
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// 切换下一条短信
				if (popups != null) {
					if (popups.size() < 2) {
						return;
					}
					leftArrow.setVisibility(View.VISIBLE);
					if (currentIndex < popups.size() - 1) {
						slideTo(++currentIndex, true);
					}
					if (currentIndex >= (popups.size() - 1)) {
						rightArrow.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		mainLayout.addView(rightArrow);
		// 上报当前模板
		CardStatusReporter.report(this, String.valueOf(modelId));
	}
	
	/**
	 * 活动开始
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 已开启通知次数
		int popupTimes = PreferenceManager.getDefaultSharedPreferences(this).getInt("cn.cydatix.online.smsapi.popup_times", 0);
		++popupTimes;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("cn.cydatix.online.smsapi.popup_times", popupTimes)
				.commit();
		// 累积短信即时通知，每条格式为：模板ID~地址!正文~!@
		String popupContent = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("cn.cydatix.online.smsapi.popup_content", "");
		StringBuilder popupBuilder = new StringBuilder().append(popupContent);
		popupBuilder.append(modelId);
		popupBuilder.append("~");
		popupBuilder.append(address);
		popupBuilder.append("!");
		popupBuilder.append(html);
		popupBuilder.append("~!@");
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("cn.cydatix.online.smsapi.popup_content", popupBuilder.toString()).commit();
		// 创建短信即时通知切换列表
		if (popupTimes > 1) {
			leftArrow.setVisibility(View.VISIBLE);
			String[] array = popupBuilder.toString().split("~!@");
			if (array.length > 0) {
				popups = new ArrayList<String>();
				for (String item : array) {
					popups.add(item);
				}
				currentIndex = popups.size() - 1;
			}
		}
	}
	
	/**
	 * 活动终止
	 */
	@Override
	protected void onStop() {
		super.onStop();
		int popupTimes = PreferenceManager.getDefaultSharedPreferences(this).getInt("cn.cydatix.online.smsapi.popup_times", 0);
		--popupTimes;
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("cn.cydatix.online.smsapi.popup_times", popupTimes)
				.commit();
		if (popupTimes == 0) {
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString("cn.cydatix.online.smsapi.popup_content", null).commit();
		}
	}
	
	/**
	 * 切换手势监听器
	 */
	private final class SwipeListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * 手势滑动事件
		 * @param e1
		 * @param e2
		 * @param velocityX
		 * @param velocityY
		 */
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 转变为dp
			int swipeDistanceDp = DensityUtil.px2dp(SmsPopupActivity.this, (int) (e1.getX() - e2.getX()));
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				if (swipeDistanceDp > 90) {
					// 下一页
					if (popups != null) {
						if (popups.size() < 2) {
							return true;
						}
						leftArrow.setVisibility(View.VISIBLE);
						if (currentIndex < popups.size() - 1) {
							slideTo(++currentIndex, true);
						}
						if (currentIndex >= (popups.size() - 1)) {
							rightArrow.setVisibility(View.INVISIBLE);
						}
					}
				} else if (swipeDistanceDp < -90) {
					// 上一页
					if (popups != null) {
						if (popups.size() < 2) {
							return true;
						}
						rightArrow.setVisibility(View.VISIBLE);
						if (currentIndex > 0) {
							slideTo(--currentIndex, false);
						}
						if (currentIndex <= 0) {
							leftArrow.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			return true;
		}
	}
	
	/**
	 * 左右切换短信卡片
	 * @param index 目标索引
	 * @param next 是否下一个
	 */
	private void slideTo(final int index, final boolean next) {
		slideWebView.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = null;
		if (next) {
			translateAnimation = new TranslateAnimation(0.0f, 0 - slideWebView.getWidth(), 0.0f, 0.0f);
		} else {
			translateAnimation = new TranslateAnimation(0.0f, slideWebView.getWidth(), 0.0f, 0.0f);
		}
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(500);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			/**
			 * 动画开始
			 */
			@Override
			public final void onAnimationStart(Animation animation) {
				// 设置目标索引短信内容
				if (popups != null) {
					if (index >= 0) {
						if (index < popups.size()) {
							if (webView != null) {
								String popup = popups.get(index);
								// 模板ID
								int modelIdEnd = popup.indexOf("~");
								int modelId = NumberUtil.parseInt(popup.substring(0, modelIdEnd));
								// 发送者地址
								int addressEnd = popup.indexOf("!");
								String address = popup.substring(modelIdEnd + 1, addressEnd);
								// 短信正文
								String html = popup.substring(addressEnd + 1);
								webView.addJavascriptInterface(new JsInterfaceObject(SmsPopupActivity.this, String.valueOf(modelId), address), "Android");
								webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
							}
						}
					}
				}
				// 将目标短信滑入
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation = null;
				if (next) {
					translateAnimation = new TranslateAnimation(webView.getWidth(), 0.0f, 0.0f, 0.0f);
				} else {
					translateAnimation = new TranslateAnimation(0 - webView.getWidth(), 0.0f, 0.0f, 0.0f);
				}
				animationSet.addAnimation(translateAnimation);
				animationSet.setDuration(500);
				webView.startAnimation(animationSet);
			}
			@Override
			public final void onAnimationRepeat(Animation animation) {
				// Ignore
			}
			@Override
			public final void onAnimationEnd(Animation animation) {
				// 滑出动画结束，将slideWebView内容设置为目标短信内容，并隐藏
				slideWebView.setVisibility(View.GONE);
				if (popups != null) {
					if (index >= 0) {
						if (index < popups.size()) {
							if (slideWebView != null) {
								String popup = popups.get(index);
								// 模板ID
								int modelIdEnd = popup.indexOf("~");
								int modelId = NumberUtil.parseInt(popup.substring(0, modelIdEnd));
								// 发送者地址
								int addressEnd = popup.indexOf("!");
								String address = popup.substring(modelIdEnd + 1, addressEnd);
								// 短信正文
								String html = popup.substring(addressEnd + 1);
								slideWebView.addJavascriptInterface(new JsInterfaceObject(SmsPopupActivity.this, String.valueOf(modelId), address), "Android");
								slideWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
							}
						}
					}
				}
			}
		});
		slideWebView.startAnimation(animationSet);
	}
}
