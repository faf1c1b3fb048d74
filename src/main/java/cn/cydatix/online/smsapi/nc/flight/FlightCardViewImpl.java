/*
 * Builds the flight card layout in code. The layout is a vertical LinearLayout holding a
 * RelativeLayout header, then a key-value table for extras, a divider and a reminder line. The
 * header holds the flight number, dates, times, cities, airports and a plane icon. Every size,
 * margin and colour comes from the FlightStyle loaded in initContent, so that must run before
 * createView. The setters only write into views that createView made, so they work only after
 * createView has run. Header views get fixed ids 1 to 10 so that RelativeLayout rules can point at
 * one another.
 */
package cn.cydatix.online.smsapi.nc.flight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.online.smsapi.nc.popup.CardPresenter;
import cn.cydatix.online.smsapi.nc.popup.PopupBase;
import cn.cydatix.online.smsapi.nc.style.StyleManager;
import cn.cydatix.online.smsapi.ui.widget.DividerView;
import cn.cydatix.online.smsapi.ui.widget.KeyValueTableView;
import cn.cydatix.online.smsapi.ui.widget.WrappedTextView;
import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.DensityUtil;

import java.util.Map;

/**  	 
 * <p>机票卡片秀</p> 		 
 */
public class FlightCardViewImpl extends PopupBase implements FlightCardView {

	private TextView tvFlightNumber; // 航班号，如全亚 8281
	private TextView tvDepartureCity; // 起飞城市，如南京
	private TextView tvDestinationCity; // 到达城市，如深圳
	private TextView tvDepartureAirport; // 起飞机场，如南京禄口国际机场
	private TextView tvDestinationAirport; // 到达机场，如深圳宝安机场
	private WrappedTextView tvDepartureTime; // 起飞时间，如07:50
	private WrappedTextView tvArrivalTime; // 到达时间，如09:50
	private TextView tvDepartureDate; // 起飞日期，如08月14日
	private TextView tvArrivalDate; // 到达日期，如08月14日
	/**
	 * Holds the rows left over after the known fields are taken out; clear recycles them.
	 */
	private KeyValueTableView extraInfoView;
	private TextView tvReminder; // 提示，如值机口关闭时间
	private View dividerView;

	// &拿到的相关资源
	private FlightStyle style;

	public FlightCardViewImpl(Context context, CardPresenter cardPresenter) {
		super(context, cardPresenter);
	}

	/*
	 * 获取机票卡片的样式尺寸
	 */
	@Override
	protected void initContent() {
		// The result is cast to FlightStyle, so any other style type coming back would throw
		// ClassCastException here.
		style = (FlightStyle) StyleManager.getStyle(context, 8);
	}

	@Override
	public void clear() {
		// extraInfoView exists only after createView, so clear must not run before it.
		extraInfoView.recycleRows();
	}

	/**
	 * 创建View所有内容
	 * <p>各视图使用固定 ID，供 RelativeLayout 规则相互引用</p>
	 * @return
	 */
	@SuppressLint("ResourceType")
	@Override
	public View createView() {
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// Only the bottom is padded on the outer layout; side padding is applied to the header
		// alone.
		mainLayout.setPadding(0, 0, 0, style.bottomPadding);

		RelativeLayout headerLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerLayout.setPadding(style.leftPadding, 0, style.rightPadding, 0);

		tvFlightNumber = new TextView(context);
		// Sets id 1, at most one line, no ems cap, no font padding and no ellipsis; -1 and null
		// mean "leave as is" in applyTextStyleFull.
		applyTextStyleFull(tvFlightNumber, 1, 1, -1, false, null,
				style.flightNumberColor, style.flightNumberTextSize);
		// Ids must be set before another view's rule calls getId. Otherwise getId returns
		// View.NO_ID and the rule anchors to nothing.
		addToRelativeLayout(headerLayout, tvFlightNumber,
				style.flightNumberMargin, 0, new int[][] { { RelativeLayout.ALIGN_PARENT_LEFT } });

		tvDepartureDate = new TextView(context);
		applyTextStyleWithFlag(tvDepartureDate, 2, false,
				style.departureDateColor, style.dateTextSize);
		// Sits at the left, directly under the flight number.
		addToRelativeLayout(headerLayout, tvDepartureDate, style.dateMargin, 0,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT },
				new int[] { RelativeLayout.BELOW, tvFlightNumber.getId() });

		tvArrivalDate = new TextView(context);
		tvArrivalDate.setGravity(Gravity.RIGHT);
		applyTextStyleWithFlag(tvArrivalDate, 3, false, style.arrivalDateColor,
				style.arrivalDateTextSize);
		// Right-aligned on the same baseline as the departure date, so both dates share one row.
		addToRelativeLayout(headerLayout, tvArrivalDate, style.arrivalDateMargin, 0, new int[][] {
				{ RelativeLayout.ALIGN_BASELINE, tvDepartureDate.getId() },
				{ RelativeLayout.ALIGN_PARENT_RIGHT },
				{ RelativeLayout.BELOW, tvFlightNumber.getId() } });

		tvDepartureTime = new WrappedTextView(context);
		// departureTimeTextSize (30) equals arrivalTimeTextSize, so both
		// times render at the same size.
		applyWrappedTextStyle(tvDepartureTime, 4, style.departureTimeColor, style.departureTimeTextSize);
		// Placed under the departure date at the left; its id 4 is set just above.
		addToRelativeLayout(headerLayout, tvDepartureTime, style.departureTimeMargin, 0,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT },
				new int[] { RelativeLayout.BELOW, tvDepartureDate.getId() });

		tvDepartureCity = new TextView(context);
		// Id 5, one line, capped at 6 ems so a long city name cannot run into the centred plane
		// icon.
		applyTextStyleFull(tvDepartureCity, 5, 1, 6, false, null,
				style.departureCityColor, style.departureCityTextSize);
		addToRelativeLayout(headerLayout, tvDepartureCity, style.departureCityMargin, 0,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT },
				new int[] { RelativeLayout.BELOW, tvDepartureTime.getId() });

		ImageView imgPlane = new ImageView(context);
		byte[] imgBuffer = AssetReader.readAssetBytes(context, "icon_plane.png");
		// The icon is decoded only when the asset yields bytes. Otherwise the ImageView is still
		// added, empty, so its layout rules stay in place.
		if (imgBuffer != null && imgBuffer.length != 0) {
			imgPlane.setImageBitmap(BitmapFactory.decodeByteArray(imgBuffer, 0, imgBuffer.length));
		}
		// Set directly because the image bypasses the text style helpers that normally assign ids.
		imgPlane.setId(6);
		// Centred horizontally and placed above the departure city, with planeIconBottomMargin as
		// the gap.
		addToRelativeLayout(headerLayout, imgPlane, 0, style.planeIconBottomMargin,
				new int[] { RelativeLayout.ABOVE, tvDepartureCity.getId() },
				new int[] { RelativeLayout.CENTER_HORIZONTAL });

		tvArrivalTime = new WrappedTextView(context);
		applyWrappedTextStyle(tvArrivalTime, 7, style.arrivalTimeColor, style.arrivalTimeTextSize);
		// Baseline-aligned with the departure time on the right side, below the arrival date.
		addToRelativeLayout(headerLayout, tvArrivalTime, style.arrivalTimeMargin, 0,
				new int[][] { { RelativeLayout.ALIGN_BASELINE, tvDepartureTime.getId() },
						{ RelativeLayout.ALIGN_PARENT_RIGHT },
						{ RelativeLayout.BELOW, tvArrivalDate.getId() } });

		tvDepartureAirport = new TextView(context);
		// Single line with an end ellipsis, so a long airport name is cut rather than wrapped.
		applyTextStyleFull(tvDepartureAirport, 8, 1, -1, false,
				TextUtils.TruncateAt.END, style.departureAirportColor, style.departureAirportTextSize);
		addToRelativeLayout(headerLayout, tvDepartureAirport, style.departureAirportMargin, 0,
				new int[] { RelativeLayout.ALIGN_PARENT_LEFT },
				new int[] { RelativeLayout.BELOW, tvDepartureCity.getId() });

		tvDestinationCity = new TextView(context);
		applyTextStyleFull(tvDestinationCity, 9, 1, 6, false, null, style.destinationCityColor,
				style.destinationCityTextSize);
		// Right side, with its bottom edge aligned to the departure city's so both cities line up.
		addToRelativeLayout(headerLayout, tvDestinationCity, style.destinationCityMargin, 0,
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT },
				new int[] { RelativeLayout.ALIGN_BOTTOM, tvDepartureCity.getId() });

		tvDestinationAirport = new TextView(context);
		applyTextStyleFull(tvDestinationAirport, 10, 1, -1, false,
				TextUtils.TruncateAt.END, style.destinationAirportColor, style.destinationAirportTextSize);
		// Anchored below the departure city, which shares a row with the destination city.
		addToRelativeLayout(headerLayout, tvDestinationAirport, style.destinationAirportMargin, 0,
				new int[] { RelativeLayout.ALIGN_PARENT_RIGHT },
				new int[] { RelativeLayout.BELOW, tvDepartureCity.getId() });

		mainLayout.addView(headerLayout, headerParams);

		extraInfoView = new KeyValueTableView(context);
		// Full width and wrap-content height; style.extraInfoBottomMargin is passed as the top
		// margin, giving the gap between header and table.
		addToLinearLayout(mainLayout, extraInfoView, 0, style.extraInfoBottomMargin, 0);

		dividerView = new DividerView(context);
		// A full-width bar 2dp high, with dividerBottomMargin as its top margin.
		addToLinearLayoutWithSize(mainLayout, dividerView, 0, style.dividerBottomMargin, 0,
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 2));
		tvReminder = new TextView(context);
		// An id of -1 leaves the reminder without an id, and this path keeps font padding on.
		applyTextStyleWithId(tvReminder, -1, style.reminderColor, style.reminderTextSize);
		addToLinearLayout(mainLayout, tvReminder, style.reminderMargin, style.reminderMargin,
				style.reminderMargin);
		return mainLayout;
	}

	/**
	 * Helper chain: this sets addFontPadding to true. applyTextStyleWithFlag then passes -1 for
	 * maxLines and maxEms and null for ellipsizing, so those steps are skipped.
	 */
	private void applyTextStyleWithId(TextView tv, int id, String colorStr, int textSize) {
		applyTextStyleWithFlag(tv, id, true, colorStr, textSize);
	}

	private void applyTextStyleWithFlag(TextView tv, int id, boolean addFontPadding, String colorStr,
			int textSize) {
		applyTextStyleFull(tv, id, -1, -1, addFontPadding, null, colorStr, textSize);
	}

	private void applyTextStyleFull(TextView tv, int id, int maxLine, int maxEms,
			boolean addFontPadding, TextUtils.TruncateAt truncateAt, String colorStr, int textSize) {
		// -1 skips the id, maxLines and maxEms settings, and a null truncateAt skips ellipsizing.
		if (id != -1) tv.setId(id);
		if (maxLine != -1) tv.setMaxLines(maxLine);
		if (maxEms != -1) tv.setMaxEms(maxEms);
		tv.setIncludeFontPadding(addFontPadding);
		if (truncateAt != null) tv.setEllipsize(truncateAt);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so style
		// colours must be valid "#RRGGBB" forms.
		tv.setTextColor(Color.parseColor(colorStr));
		// The int goes to setTextSize(float), which reads it in sp.
		tv.setTextSize(textSize);
	}

	private void applyWrappedTextStyle(WrappedTextView wtv, int id, String colorStr, int textSize) {
		// Unlike applyTextStyleFull, the id is always set with no -1 check.
		wtv.setId(id);
		wtv.setTextColor(Color.parseColor(colorStr));
		wtv.setTextSize(textSize);
	}

	/**
	 * Each rule array is a verb, optionally followed by an anchor id. {BELOW, 1} becomes
	 * addRule(BELOW, 1), and {ALIGN_PARENT_LEFT} becomes addRule(ALIGN_PARENT_LEFT); null entries
	 * are skipped. Width and height are always wrap-content.
	 */
	private void addToRelativeLayout(ViewGroup layout, View view, int marginTop, int marginBottom,
			int[]... ruleList) {
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (ruleList != null && ruleList.length > 0) {
			for (int[] rule : ruleList) {
				if (rule != null) {
					if (rule.length > 1) relativeParams.addRule(rule[0], rule[1]);
					else relativeParams.addRule(rule[0]);
				}
			}
		}
		relativeParams.topMargin = marginTop;
		relativeParams.bottomMargin = marginBottom;
		layout.addView(view, relativeParams);
	}

	private void addToLinearLayout(ViewGroup layout, View view, int marginLeft, int marginTop,
			int marginRight) {
		addToLinearLayoutWithSize(layout, view, marginLeft, marginTop, marginRight, 0, 0);
	}

	private void addToLinearLayoutWithSize(ViewGroup layout, View view, int marginLeft,
			int marginTop, int marginRight, int width, int height) {
		// Zero means default here: width 0 becomes MATCH_PARENT and height 0 becomes WRAP_CONTENT,
		// so a literal zero size cannot be asked for. The bottom margin is always 0.
		if (width == 0) width = ViewGroup.LayoutParams.MATCH_PARENT;
		if (height == 0) height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.setMargins(marginLeft, marginTop, marginRight, 0);
		layout.addView(view, layoutParams);
	}

	@Override
	public void setFlightNumber(String flightNumber) {
		tvFlightNumber.setText(flightNumber);
	}

	@Override
	public void setDepartureDate(String departureDate) {
		tvDepartureDate.setText(departureDate);
	}

	@Override
	public void setDepartureTime(String departureTime) {
		tvDepartureTime.setText(departureTime);
	}

	@Override
	public void setArrivalDate(String arrivalDate) {
		tvArrivalDate.setText(arrivalDate);
	}

	@Override
	public void setArrivalTime(String arrivalTime) {
		tvArrivalTime.setText(arrivalTime);
	}

	@Override
	public void setDepartureCity(String departureCity) {
		tvDepartureCity.setText(departureCity);
	}

	@Override
	public void setDepartureAirport(String departureAirport) {
		tvDepartureAirport.setText(departureAirport);
	}

	@Override
	public void setDestinationCity(String destinationCity) {
		tvDestinationCity.setText(destinationCity);
	}

	@Override
	public void setDestinationAirport(String destinationAirport) {
		tvDestinationAirport.setText(destinationAirport);
	}

	@Override
	public void setExtras(Map<String, String> extras) {
		// Rows are built from the leftover map supplied by FlightCard.onUpdate.
		extraInfoView.buildRows(extras);
	}

	@Override
	public void showExtras(int visibility) {
		extraInfoView.setVisibility(visibility);
	}

	@Override
	public void setReminder(String reminder) {
		tvReminder.setText(reminder);
	}

	@Override
	public void setReminderVisibility(int visibility) {
		// The divider shares the reminder's visibility, so hiding the reminder also removes the
		// line above it.
		tvReminder.setVisibility(visibility);
		dividerView.setVisibility(visibility);
	}
}
