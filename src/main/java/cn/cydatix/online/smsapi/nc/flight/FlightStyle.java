/*
 * Holds the flight card's colours and sizes, read directly as package-private fields by
 * FlightCardViewImpl. Colours are fixed hex strings. The int fields stay 0 until one of the three
 * StyleProvider methods fills them with the normal, compact or loose preset. Margins and paddings
 * are converted from dp to pixels with DensityUtil. Text sizes are plain numbers later read as sp.
 */
package cn.cydatix.online.smsapi.nc.flight;

import android.content.Context;

import cn.cydatix.online.smsapi.nc.style.StyleProvider;
import cn.cydatix.online.util.DensityUtil;

public class FlightStyle implements StyleProvider {

	/**
	 * Hex strings are parsed by Color.parseColor when the view is built, so each must stay in a
	 * form it accepts.
	 */
	String flightNumberColor = "#333333"; // 航班号，如全亚 8281
	String departureDateColor = "#666666"; // 起飞日期，如08月14日
	String arrivalDateColor = "#666666"; // 到达日期，如08月14日
	String departureCityColor = "#666666"; // 起飞城市，如南京
	String departureAirportColor = "#999999"; // 起飞机场，如南京禄口国际机场
	String destinationCityColor = "#666666"; // 到达城市，如深圳
	String destinationAirportColor = "#999999"; // 到达机场，如深圳宝安机场
	String reminderColor = "#666666";
	String departureTimeColor = "#333333"; // 起飞时间，如07:50
	String arrivalTimeColor = "#333333"; // 到达时间，如09:50

	/**
	 * Every int below stays 0 until an apply method runs. The view would then lay out with no
	 * margins and zero text size.
	 */
	int bottomPadding;
	int leftPadding;
	int rightPadding;
	int flightNumberTextSize; // = 14;
	int flightNumberMargin;
	int dateTextSize; // = 12;
	int dateMargin;
	int arrivalDateTextSize; // 12
	int arrivalDateMargin;

	/**
	 * Kept equal to arrivalTimeTextSize (30) so both times match.
	 */
	int departureTimeTextSize;
	int departureTimeMargin;
	int departureCityTextSize;
	int departureCityMargin;
	int planeIconBottomMargin;
	int arrivalTimeTextSize; // 30
	int arrivalTimeMargin;
	int departureAirportTextSize; // 10
	int departureAirportMargin;
	int destinationCityTextSize;
	int destinationCityMargin;
	int destinationAirportTextSize; // 10
	int destinationAirportMargin;

	int extraInfoBottomMargin;

	int dividerBottomMargin; // 15
	int reminderMargin; // 15
	int reminderTextSize; // 12

	@Override
	public void applyDefaults(Context context) {
		// Normal preset: 6dp above the times and airports, 8dp above the cities and below the
		// plane icon, 15dp edge padding and 20dp before the extras table.
		int maxSpacing = DensityUtil.dpToPx(context, 6);
		int modSpacing = DensityUtil.dpToPx(context, 8);

		int padding = DensityUtil.dpToPx(context, 15);
		int extrasPadding = DensityUtil.dpToPx(context, 20);

		bottomPadding = padding;
		leftPadding = padding;
		rightPadding = padding;
		flightNumberTextSize = 14;
		flightNumberMargin = padding;
		dateTextSize = 12;
		dateMargin = padding;
		arrivalDateTextSize = 12;
		arrivalDateMargin = padding;

		departureTimeTextSize = 30;
		departureTimeMargin = maxSpacing;
		// Cities are 14 here but 12 in both other presets.
		departureCityTextSize = 14;
		departureCityMargin = modSpacing;
		planeIconBottomMargin = modSpacing;
		arrivalTimeTextSize = 30;
		arrivalTimeMargin = maxSpacing;
		departureAirportTextSize = 10;
		departureAirportMargin = maxSpacing;
		destinationCityTextSize = 14;
		destinationCityMargin = modSpacing;
		destinationAirportTextSize = 10;
		destinationAirportMargin = maxSpacing;

		extraInfoBottomMargin = extrasPadding;

		dividerBottomMargin = padding;
		reminderMargin = padding;
		reminderTextSize = 12;
	}

	@Override
	public void applyCompactDefaults(Context context) {
		DensityUtil.dpToPx(context, 3);
		// Compact preset: times and cities get 8dp, airports 5dp, and the city text drops to 12.
		int minSpacing = DensityUtil.dpToPx(context, 5);
		int modSpacing = DensityUtil.dpToPx(context, 8);

		int padding = DensityUtil.dpToPx(context, 15);
		int extrasPadding = DensityUtil.dpToPx(context, 20);

		bottomPadding = padding;
		leftPadding = padding;
		rightPadding = padding;
		flightNumberTextSize = 14;
		flightNumberMargin = padding;
		dateTextSize = 12;
		dateMargin = padding;
		arrivalDateTextSize = 12;
		arrivalDateMargin = padding;

		departureTimeTextSize = 30;
		departureTimeMargin = modSpacing;
		departureCityTextSize = 12;
		departureCityMargin = modSpacing;
		planeIconBottomMargin = modSpacing;
		arrivalTimeTextSize = 30;
		arrivalTimeMargin = modSpacing;
		departureAirportTextSize = 10;
		departureAirportMargin = minSpacing;
		destinationCityTextSize = 12;
		destinationCityMargin = modSpacing;
		destinationAirportTextSize = 10;
		destinationAirportMargin = minSpacing;

		extraInfoBottomMargin = extrasPadding;

		dividerBottomMargin = padding;
		reminderMargin = padding;
		reminderTextSize = 12;

	}

	@Override
	public void applyLooseDefaults(Context context) {
		// Loose preset: times and cities get 10dp, airports only 3dp, and the plane icon keeps 8dp
		// like the other presets.
		int minSpacing = DensityUtil.dpToPx(context, 3);
		int modSpacing = DensityUtil.dpToPx(context, 8);
		int maxSpacing = DensityUtil.dpToPx(context, 10);

		int padding = DensityUtil.dpToPx(context, 15);
		int extrasPadding = DensityUtil.dpToPx(context, 20);

		bottomPadding = padding;
		leftPadding = padding;
		rightPadding = padding;
		flightNumberTextSize = 14;
		flightNumberMargin = padding;
		dateTextSize = 12;
		dateMargin = padding;
		arrivalDateTextSize = 12;
		arrivalDateMargin = padding;

		departureTimeTextSize = 30;
		// Compared with the normal preset, 10dp here replaces its 6dp above the times, while the
		// airport gap drops from 6dp to 3dp.
		departureTimeMargin = maxSpacing;
		departureCityTextSize = 12;
		departureCityMargin = maxSpacing;
		planeIconBottomMargin = modSpacing;
		arrivalTimeTextSize = 30;
		arrivalTimeMargin = maxSpacing;
		departureAirportTextSize = 10;
		departureAirportMargin = minSpacing;
		destinationCityTextSize = 12;
		destinationCityMargin = maxSpacing;
		destinationAirportTextSize = 10;
		destinationAirportMargin = minSpacing;

		extraInfoBottomMargin = extrasPadding;

		dividerBottomMargin = padding;
		reminderMargin = padding;
		reminderTextSize = 12;
	}

}
