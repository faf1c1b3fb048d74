package cn.cydatix.online.smsapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.smsapi.interfaces.OnResultListener;
import cn.cydatix.online.util.DensityUtil;

/**
 * 查找界面
 */
public class SearchActivity extends ActionBarActivity {
	// 输入栏
	private EditText searchInput;
	// 搜索结果列表
	private ListView resultList;
	// 正在搜索
	private LinearLayout loadingLayout;
	private ProgressBar progressBar;
	private TextView statusText;
	// 搜索执行器
	private SearchWorker searchWorker;
	// 搜索结果集合
	private ArrayList<SearchResultItem> results;
	// 搜索结果适配器
	private SearchResultAdapter adapter;
	
	/**
	 * 创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ActionBar
		ActionBarUtil.setupActionBar(this, true, "ic_back_96.png");
		
		// 输入框
		FrameLayout customLayout = new FrameLayout(this);
		customLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 搜索图标
		ImageView searchButton = new ImageView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(this, 32), DensityUtil.dp2px(this, 32));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		searchButton.setLayoutParams(layoutParams);
		int padding = DensityUtil.dp2px(this, 4);
		searchButton.setPadding(padding, padding, padding, padding);
		byte[] iconBytes = AssetReader.readAssetBytes(this, "ic_search.png");
		Bitmap bm = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
		searchButton.setImageBitmap(bm);
		searchButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// 输入框
		searchInput = new EditText(this);
		layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 48));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		searchInput.setLayoutParams(layoutParams);
		searchInput.setHint("搜索");
		searchInput.setHintTextColor(Color.parseColor("#FFFFFF"));
		searchInput.setTextSize(16);
		searchInput.setSingleLine(true);
		searchInput.setPadding(DensityUtil.dp2px(this, 36), 0, 0, 0);
		searchInput.setTextColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= 11) {
			searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEARCH);
		} else {
			searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
		}
		customLayout.addView(searchButton);
		customLayout.addView(searchInput);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(customLayout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// 内容主布局
		FrameLayout mainLayout = new FrameLayout(this);
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 搜索结果列表
		resultList = new ListView(this);
		resultList.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		resultList.setBackgroundColor(Color.parseColor("#EBEBEB"));
		// 正在加载
		loadingLayout = new LinearLayout(this);
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		loadingLayout.setLayoutParams(frameLayoutParams);
		loadingLayout.setPadding(0, DensityUtil.dp2px(this, 32), 0, 0);
		loadingLayout.setBackgroundColor(Color.parseColor("#EBEBEB"));
		loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		loadingLayout.setVisibility(View.VISIBLE);
		// 加载图标
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(childParams);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		// 正在加载文字
		statusText = new TextView(this);
		childParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		childParams.topMargin = DensityUtil.dp2px(this, 8);
		statusText.setLayoutParams(childParams);
		statusText.setText("搜索服务号");
		statusText.setVisibility(View.VISIBLE);
		loadingLayout.addView(progressBar);
		loadingLayout.addView(statusText);
		
		mainLayout.addView(resultList);
		mainLayout.addView(loadingLayout);
		setContentView(mainLayout);	
		
		// 调整内容布局
		ActionBarUtil.adjustContentLayout(this, mainLayout);
		
		// 初始化
		if (savedInstanceState != null) {
			String keyword = savedInstanceState.getString("extra_search_keyword");
			if (keyword != null) {
				searchInput.setText(keyword);
				// 光标置尾
				searchInput.setSelection(keyword.length());
			}
			results = savedInstanceState.getParcelableArrayList("extra_search_result_list");
			if (results != null) {
				updateResults();
			}
		}
		
		// 点击搜索结果事件
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String serverPort = results.get(position).number;
				// 获取会话ID
				int conversationId = SmsUtil.getThreadIdByAddress(SearchActivity.this, serverPort);
				// 打开短信界面
				String serverName = results.get(position).company;
				Intent messageIntent = new Intent(SearchActivity.this, MessageActivity.class);
				messageIntent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID", conversationId);
				messageIntent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_PORT", serverPort);
				messageIntent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_NAME", serverName);
				startActivity(messageIntent);
			}
		});
		
		// 搜索输入事件
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public final boolean onKey(View keyboardView, int keyCode, KeyEvent keyEvent) {
				// 搜索
				String keyword = searchInput.getText().toString().trim();
				if (keyword.length() > 0) {
					if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							if (searchWorker == null) {
								searchWorker = new SearchWorker(SearchActivity.this);
							}
							statusText.setText("正在搜索");
							statusText.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.VISIBLE);
							// 搜索
							searchWorker.search(keyword, new Handler(), new OnResultListener() {
								@Override
								public final void onResult(String data) {
									if (results == null) {
										results = new ArrayList<SearchResultItem>();
									} else {
										results.clear();
									}
									// 解析搜索结果
									try {
										JSONObject dataJson = new JSONObject(data);
										if ("200".equals(dataJson.getString("Returncode"))) {
											JSONArray dest_comp_list = dataJson.optJSONArray("dest_comp_list");
											if (dest_comp_list != null) {
												if (dest_comp_list.length() > 0) {
													for (int i = 0; i < dest_comp_list.length(); i++) {
														JSONObject dest_comp = dest_comp_list.getJSONObject(i);
														SearchResultItem result = new SearchResultItem();
														result.company = dest_comp.optString("company");
														result.number = dest_comp.optString("destNum");
														result.remark = dest_comp.optString("remark");
														results.add(result);
													}
												}
											}
										}
									} catch (Exception e) {
										// Ignore
									}
									updateResults();
								}
							});
						}
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * 保存状态
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String keyword = searchInput.getText().toString();
		if (keyword.length() > 0) {
			outState.putString("extra_search_keyword", keyword);
		}
		if (results != null) {
			outState.putParcelableArrayList("extra_search_result_list", results);
		}
	}
	
	/**
	 * 更新搜索结果列表
	 */
	private void updateResults() {
		if (results.size() > 0) {
			if (adapter == null) {
				adapter = new SearchResultAdapter(results);
				resultList.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			loadingLayout.setVisibility(View.GONE);
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			statusText.setText("未搜索到相关服务号");
			statusText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 返回
	 * @param item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchWorker != null) {
			// 移除待处理的消息
			if (searchWorker.handler != null) {
				searchWorker.handler.removeMessages(7);
			}
			searchWorker.quit();
		}
	}
	
	/**
	 * 搜索结果列表项视图
	 */
	private static final class ViewHolder {
		TextView titleView;
		TextView subtitleView;
	}
	/**
	 * 搜索结果适配器
	 */
	private final class SearchResultAdapter extends ArrayAdapter<SearchResultItem> {
		/**
		 * 构造
		 * @param objects
		 */
		public SearchResultAdapter(List<SearchResultItem> objects) {
			super(SearchActivity.this, 0, objects);
		}
		@SuppressWarnings("deprecation")
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LinearLayout layout = new LinearLayout(getContext());
				layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.setOrientation(LinearLayout.VERTICAL);
				int padding = DensityUtil.dp2px(getContext(), 16);
				layout.setPadding(padding, padding, padding, padding);
				
				TextView titleView = new TextView(getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				titleView.setLayoutParams(layoutParams);
				titleView.setSingleLine(true);
				titleView.setText("智能短信服务");
				titleView.setTextSize(18);
				titleView.setTextColor(Color.parseColor("#000000"));
				
				TextView subtitleView = new TextView(getContext());
				layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = DensityUtil.dp2px(getContext(), 8);
				subtitleView.setLayoutParams(layoutParams);
				subtitleView.setText("10085");
				subtitleView.setTextSize(14);
				subtitleView.setTextColor(Color.parseColor("#8B8B8B"));
				subtitleView.setSingleLine(true);
				
				layout.addView(titleView);
				layout.addView(subtitleView);
				convertView = layout;
				
				viewHolder = new ViewHolder();
				viewHolder.titleView = titleView;
				viewHolder.subtitleView = subtitleView;
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SearchResultItem resultItem = getItem(position);
			// 标题
			viewHolder.titleView.setText(resultItem.company != null && resultItem.company.length() != 0 && !"null".equals(resultItem.company) ? resultItem.company : resultItem.number);
			// 子标题
			viewHolder.subtitleView.setText(resultItem.number);
			return convertView;
		}
	}
}
