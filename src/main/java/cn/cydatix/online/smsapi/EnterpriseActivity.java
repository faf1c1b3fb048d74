/*
 * Builds an enterprise detail screen in code and fills it with data fetched for the enterprise id
 * carried by the launching intent. onCreate builds a header with a colored block, an avatar and a
 * name. Below it come titled rows for short name, license, website and ports, stacked with
 * RelativeLayout BELOW rules on numeric view ids. onCreate calls handleIntent only after that,
 * because handleIntent writes into those views. handleIntent passes this activity to
 * EnterpriseInfoLoader as the listener. onResult parses the returned string, replaces the
 * placeholder texts and rebuilds the port rows through showPorts.
 */
package cn.cydatix.online.smsapi;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.cydatix.online.smsapi.EnterpriseInfoLoader.EnterpriseInfo;
import cn.cydatix.online.smsapi.EnterpriseInfoLoader.EnterpriseInfo.PortItem;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.BitmapUtil;
import cn.cydatix.online.smsapi.interfaces.OnResultListener;
import cn.cydatix.online.util.DensityUtil;

/**
 * Implements OnResultListener so the loader started in handleIntent can hand its raw result string
 * to onResult.
 */
public class EnterpriseActivity extends ActionBarActivity implements
		OnResultListener {
	/**
	 * Intent extra keys read in handleIntent; a missing id extra becomes 0, and a missing or empty
	 * name leaves the header name unchanged.
	 */
	public static final String INTENT_ENTERPRISE_ID = "cn.cydatix.online.smsapi.enterprise_id";
	public static final String INTENT_ENTERPRISE_NAME = "cn.cydatix.online.smsapi.enterprise_name";

	private ScrollView scrollView;
	private CircleImageView avatarView;
	private TextView nameView;

	private TextView briefNameView;
	private TextView websiteView;// 企业官网
	private TextView licenseView;// 营业执照
	/**
	 * Filled only by showPorts. Its rows reuse ids counted from 1, but RelativeLayout rules
	 * resolve only among siblings, so they don't clash with the ids 1 to 15 on root's children.
	 */
	private RelativeLayout portLayout;// 企业端口layout
	/**
	 * Kept as a field, unlike the other dividers, because showPorts re-anchors it under portLayout
	 * once rows exist.
	 */
	private ImageView divider;

	private long enterpriseId;

	/**
	 * Created on the first handleIntent and reused for later intents; onDestroy clears its handler
	 * and quits it.
	 */
	private EnterpriseInfoLoader infoLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scrollView = new ScrollView(this);
		ViewGroup.LayoutParams scrollLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		scrollView.setLayoutParams(scrollLayoutParams);

		RelativeLayout.LayoutParams rlParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		RelativeLayout root = new RelativeLayout(this);
		root.setLayoutParams(rlParams);

		RelativeLayout headerLayout = new RelativeLayout(this);
		// Each id set here is named by a later BELOW/ALIGN_LEFT rule: every title sits below the
		// previous divider, every value below its title, every divider below its value. Changing
		// an id means changing the rule that names it.
		headerLayout.setId(1);
		rlParams = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dp2px(this, 122));
		headerLayout.setLayoutParams(rlParams);

		RelativeLayout blueBlock = new RelativeLayout(this);
		blueBlock.setId(2);
		rlParams = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dp2px(this, 84));
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		blueBlock.setLayoutParams(rlParams);
		blueBlock.setBackgroundColor(Color.parseColor("#0185D0"));

		// The avatar border takes the theme's background color, with white as the fallback when
		// the attribute is unset; the TypedArray must be recycled once read.
		TypedArray a = getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.colorBackground });
		int borderColor = a.getColor(0, Color.WHITE);
		a.recycle();

		avatarView = new CircleImageView(this, DensityUtil.dp2px(this, 4),
				borderColor);
		avatarView.setId(3);

		// The bundled asset stays shown unless onResult supplies a logo URL and the image loader
		// replaces it.
		String asset = "ic_headshow_180.png";
		Bitmap portrait = BitmapUtil.decode(AssetReader.readAssetBytes(this, asset));
		avatarView.setImageDrawable(BitmapUtil.toDrawable(this, portrait));

		LayoutParams avlp = new LayoutParams(
				DensityUtil.dp2px(this, 76), DensityUtil.dp2px(this, 76));
		// Bottom-aligned in the 122-tall header, the 76-tall avatar spans 46 to 122, while the
		// blue block covers 0 to 84. The avatar therefore straddles the block's lower edge by 38
		// (values in dp before dp2px).
		avlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		avlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avlp.leftMargin = DensityUtil.dp2px(this, 10);
		avatarView.setLayoutParams(avlp);

		nameView = new TextView(this);
		nameView.setId(4);
		rlParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// nameView is a child of blueBlock, so this bottom rule refers to the block; the left
		// margin of 92 clears the avatar's right edge at 10 + 76 = 86, leaving a gap of 6.
		rlParams.leftMargin = DensityUtil.dp2px(this, 92);
		rlParams.bottomMargin = DensityUtil.dp2px(this, 5);
		nameView.setLayoutParams(rlParams);
		nameView.setTextSize(16);
		nameView.setTextColor(Color.parseColor("#FFFFFF"));

		headerLayout.addView(blueBlock);
		headerLayout.addView(avatarView);
		blueBlock.addView(nameView);

		// 初始化基本企业信息
		String blackColor = "#000000";
		String grayColor = "#5C5C5C";
		String lineColor = "#D8D8D8";
		int margin_left = DensityUtil.dp2px(this, 15);
		int titleText_top = DensityUtil.dp2px(this, 18);
		int dividerTop = DensityUtil.dp2px(this, 10);
		int contentTop = DensityUtil.dp2px(this, 5);

		TextView titleBriefName = new TextView(this);
		titleBriefName.setSingleLine(true);

		rlParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.BELOW, 1);
		rlParams.topMargin = DensityUtil.dp2px(this, 20);
		rlParams.leftMargin = margin_left;

		titleBriefName.setLayoutParams(rlParams);
		titleBriefName.setId(5);
		titleBriefName.setText("企业简称");
		titleBriefName.setTextSize(14);
		titleBriefName.setTextColor(Color.parseColor(blackColor));

		briefNameView = new TextView(this);
		rlParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rlParams.topMargin = contentTop;
		rlParams.addRule(RelativeLayout.BELOW, 5);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 5);

		briefNameView.setLayoutParams(rlParams);
		briefNameView.setId(6);
		// "无" is the placeholder until onResult runs; onResult writes it back when a value is
		// empty or the literal text "null".
		briefNameView.setText("无");
		briefNameView.setTextSize(14);
		briefNameView.setTextColor(Color.parseColor(grayColor));

		// This local shadows the divider field: root.addView(divider) below adds this one, while
		// the field is always reached as this.divider.
		ImageView divider = new ImageView(this);
		rlParams = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dp2px(this, 1));
		rlParams.topMargin = dividerTop;
		rlParams.rightMargin = margin_left;
		rlParams.addRule(RelativeLayout.BELOW, 6);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 6);
		divider.setLayoutParams(rlParams);
		divider.setId(7);
		divider.setImageDrawable(new ColorDrawable(Color.parseColor(lineColor)));

		TextView titleLicense = new TextView(this);
		titleLicense.setSingleLine(true);

		rlParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rlParams.topMargin = titleText_top;
		rlParams.addRule(RelativeLayout.BELOW, 7);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 7);

		titleLicense.setLayoutParams(rlParams);
		titleLicense.setId(8);
		titleLicense.setText("营业执照");
		titleLicense.setTextSize(14);
		titleLicense.setTextColor(Color.parseColor(blackColor));

		licenseView = new TextView(this);
		rlParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.BELOW, 8);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 8);
		rlParams.topMargin = contentTop;

		licenseView.setLayoutParams(rlParams);
		licenseView.setId(9);
		licenseView.setText("无");
		licenseView.setTextSize(14);
		licenseView.setTextColor(Color.parseColor(grayColor));

		ImageView divider2 = new ImageView(this);
		rlParams = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dp2px(this, 1));
		rlParams.topMargin = dividerTop;
		rlParams.rightMargin = margin_left;
		rlParams.addRule(RelativeLayout.BELOW, 9);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 9);
		divider2.setLayoutParams(rlParams);
		divider2.setId(10);
		divider2.setImageDrawable(new ColorDrawable(Color
				.parseColor(lineColor)));

		TextView titleWebsite = new TextView(this);
		titleWebsite.setSingleLine(true);

		rlParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rlParams.topMargin = titleText_top;
		rlParams.addRule(RelativeLayout.BELOW, 10);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 10);

		titleWebsite.setLayoutParams(rlParams);
		titleWebsite.setId(11);
		titleWebsite.setText("企业官网");
		titleWebsite.setTextSize(14);
		titleWebsite.setTextColor(Color.parseColor(blackColor));

		websiteView = new TextView(this);
		websiteView.setId(12);
		// Linkify.ALL marks every link type Linkify recognizes, and LinkMovementMethod makes those
		// spans respond to taps.
		websiteView.setAutoLinkMask(Linkify.ALL);
		websiteView.setMovementMethod(LinkMovementMethod.getInstance());
		rlParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.BELOW, 11);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 11);
		rlParams.topMargin = contentTop;

		websiteView.setLayoutParams(rlParams);
		websiteView.setText("无");
		websiteView.setTextSize(14);

		ImageView divider3 = new ImageView(this);
		divider3.setId(13);
		rlParams = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dp2px(this, 1));
		rlParams.topMargin = dividerTop;
		rlParams.rightMargin = margin_left;
		rlParams.addRule(RelativeLayout.BELOW, 12);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 12);
		divider3.setLayoutParams(rlParams);
		divider3.setImageDrawable(new ColorDrawable(Color
				.parseColor(lineColor)));

		TextView titlePortinfo = new TextView(this);
		titlePortinfo.setSingleLine(true);
		titlePortinfo.setId(14);
		rlParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rlParams.topMargin = titleText_top;
		rlParams.addRule(RelativeLayout.BELOW, 13);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 13);

		titlePortinfo.setLayoutParams(rlParams);
		titlePortinfo.setText("企业端口");
		titlePortinfo.setTextSize(14);
		titlePortinfo.setTextColor(Color.parseColor(blackColor));

		// Starts empty. Its right margin matches the dividers' margin of 15, so port numbers
		// pinned to its right edge line up with the divider ends.
		portLayout = new RelativeLayout(this);
		portLayout.setId(15);
		rlParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		rlParams.topMargin = contentTop;
		rlParams.rightMargin = margin_left;
		rlParams.addRule(RelativeLayout.BELOW, 14);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 14);
		portLayout.setLayoutParams(rlParams);

		// Anchored below the ports title (id 14), the same anchor as portLayout, so until
		// showPorts runs it sits just under the title with margins of 10.
		this.divider = new ImageView(this);
		rlParams = new LayoutParams(LayoutParams.FILL_PARENT,
				DensityUtil.dp2px(this, 1));
		rlParams.rightMargin = margin_left;
		rlParams.topMargin = dividerTop;
		rlParams.bottomMargin = dividerTop;
		rlParams.addRule(RelativeLayout.BELOW, 14);
		rlParams.addRule(RelativeLayout.ALIGN_LEFT, 14);

		this.divider.setLayoutParams(rlParams);
		this.divider.setImageDrawable(new ColorDrawable(Color
				.parseColor(lineColor)));

		// here we place components
		root.addView(headerLayout);
		root.addView(titleBriefName);
		root.addView(briefNameView);
		root.addView(divider);
		root.addView(titleLicense);
		root.addView(licenseView);
		root.addView(divider2);
		root.addView(titleWebsite);
		root.addView(websiteView);
		root.addView(divider3);
		root.addView(titlePortinfo);
		root.addView(portLayout);
		root.addView(this.divider);

		scrollView.addView(root);
		setContentView(scrollView);

		// handleIntent runs last because it writes to nameView and the action bar title, which
		// must exist by then.
		ActionBarUtil.setUp(this, scrollView);
		ActionBarUtil.setHomeIcon(this, true, "ic_back_96.png");
		handleIntent(getIntent());
	}

	/**
	 * 动态添加端口TextView到portLayout中
	 */
	private void showPorts(RelativeLayout portLayout, ArrayList<PortItem> list) {
		// A null list returns before clearing and leaves rows from an earlier result in place. An
		// empty list clears the rows and still re-anchors the divider.
		if (null == list)
			return;
		// Clearing first means a repeated onResult, for example after onNewIntent, replaces the
		// rows instead of appending to them.
		portLayout.removeAllViews();
		// Ids run from 1 to size so row i can anchor to row i - 1. With three ports, row 1 aligns
		// to the top with margin 5, and rows 2 and 3 sit below ids 1 and 2 with margin 8. Only row
		// 3 gets the bottom margin of 10. A single port is both first and last, so it gets both
		// the top 5 and the bottom 10.
		for (int i = 1; i <= list.size(); i++) {
			final PortItem portItem = list.get(i - 1);
			final TextView serverNameView = new TextView(this);
			serverNameView.setSingleLine(true);
			// 设置显示的Textview的属性
			RelativeLayout.LayoutParams rlParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i == list.size()) {
				rlParams.bottomMargin = DensityUtil.dp2px(this, 10);
			}
			if (i == 1) {
				rlParams.topMargin = DensityUtil.dp2px(this, 5);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else {
				rlParams.topMargin = DensityUtil.dp2px(this, 8);
				rlParams.addRule(RelativeLayout.BELOW, i - 1);
				rlParams.addRule(RelativeLayout.ALIGN_LEFT, i - 1);
			}
			serverNameView.setLayoutParams(rlParams);
			serverNameView.setId(i);
			// 判断service是否有值
			if (portItem.serviceName.equals("null")
					|| TextUtils.isEmpty(portItem.serviceName)) {
				// The port number stands in for the name when serviceName is empty or the literal
				// text "null".
				serverNameView.setText(portItem.port);
			} else {
				serverNameView.setText(portItem.serviceName);
			}
			serverNameView.setTextSize(14);
			serverNameView.setTextColor(Color.parseColor("#5C5C5C"));

			final TextView serverPortView = new TextView(this);
			serverPortView.setSingleLine(true);

			rlParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Shares row i's baseline and is pinned to portLayout's right edge, so the name shows
			// left and the port right on each line.
			rlParams.addRule(RelativeLayout.ALIGN_BASELINE, i);
			rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			serverPortView.setLayoutParams(rlParams);
			serverPortView.setText(portItem.port);
			serverPortView.setTextSize(14);
			serverPortView.setGravity(Gravity.RIGHT);
			serverPortView.setTextColor(Color.parseColor("#339DD9"));
			// Reads both views' texts at click time, so the extras carry what is shown, including
			// the port number where it stood in for the name.
			serverPortView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到PortInfoActivity页面
					Intent intent = new Intent(EnterpriseActivity.this,
							PortInfoActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, an existing PortInfoActivity in the task is
					// brought forward and the activities above it are finished.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(
							"cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_PORT",
							serverPortView.getText());
					intent.putExtra(
							"cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_NAME",
							serverNameView.getText());
					startActivity(intent);
				}
			});
			portLayout.addView(serverNameView);
			portLayout.addView(serverPortView);
		}
		// 更改divider布局区域的起始位置，由于静态布局已生成
		((LayoutParams) divider.getLayoutParams()).addRule(
				RelativeLayout.BELOW, portLayout.getId());
		((LayoutParams) divider.getLayoutParams()).topMargin = 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when an existing instance receives a new intent; the same views and loader are
		// reused and a fresh load starts for the new id.
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (null == intent)
			return;

		enterpriseId = intent.getLongExtra(INTENT_ENTERPRISE_ID, 0);

		String enterpriseName = intent.getStringExtra(INTENT_ENTERPRISE_NAME);
		if (!TextUtils.isEmpty(enterpriseName)) {
			nameView.setText(enterpriseName);
			ActionBarUtil.setTitle(this, enterpriseName);
		}

		if (null == infoLoader) {
			infoLoader = new EnterpriseInfoLoader();
		}

		// A Handler created here binds to the calling thread's looper, the main thread for these
		// lifecycle callbacks.
		infoLoader.load(this, enterpriseId, new Handler(), this);
	}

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
		// Drops pending messages with what 1 from the loader's handler before the loader is quit.
		if (null != infoLoader) {
			if (infoLoader.handler != null) {
				infoLoader.handler.removeMessages(1);
			}
			infoLoader.quit();
		}
	}

	@Override
	public void onResult(String result) {
		// A null parse result leaves every view as it was.
		EnterpriseInfo enterInfo = EnterpriseInfoLoader.parse(result);
		if (enterInfo != null) {
			String urlpath = enterInfo.logoUrl;
			// 判断图片路径
			if (!TextUtils.isEmpty(urlpath)) {
				// The logo loads asynchronously, and the loader is handed a main-looper Handler
				// for the callback that sets the avatar. An empty URL keeps the bundled asset.
				ImageLoader.getInstance().loadImage(this, new ImageLoader.ImageLoadCallback() {

					@Override
					public final void onImageLoaded(Drawable d, String url) {
						avatarView.setImageDrawable(d);
					}

				}, urlpath, new Handler(Looper.getMainLooper()));
			}
			// Written unconditionally, unlike the fields below, so it replaces whatever name the
			// intent supplied.
			nameView.setText(enterInfo.name);
			// Each optional field falls back to "无" when empty or "null", which also clears a
			// value shown by an earlier result.
			if (enterInfo.briefName.equals("null")
					|| TextUtils.isEmpty(enterInfo.briefName)) {
				briefNameView.setText("无");
			} else {
				briefNameView.setText(enterInfo.briefName);

			}
			if (enterInfo.license.equals("null")
					|| TextUtils.isEmpty(enterInfo.license)) {
				licenseView.setText("无");
			} else {
				licenseView.setText(enterInfo.license);
			}
			if (enterInfo.website.equals("null")
					|| TextUtils.isEmpty(enterInfo.website)) {
				websiteView.setText("无");
			} else {
				websiteView.setText(enterInfo.website);
				// 加下划线
				websiteView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				// 设置下划线蓝色
				websiteView.setLinkTextColor(Color.parseColor("#339DD9"));
			}
			showPorts(portLayout, enterInfo.ports);
		}
	}
}
