/*
 * Fills a flight card from the key-value map of SMS card data. Each known flight field is taken
 * out by its key, trimmed or replaced with a placeholder, and passed to the FlightCardView
 * setters. Any keys left over are shown as an extra key-value table. The reminder and its divider
 * appear only when a reminder exists.
 */
package cn.cydatix.online.smsapi.nc.flight;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.nc.popup.PopupContent;

import java.util.Map;

public class FlightCard extends FlightCardBase {

	public FlightCard(Context context) {
		super(context);
	}

	/*
	 * 加载数据
	 */
	@Override
	public boolean onUpdate(SmsCardData smsCardData) {
		// The base update runs first, but its result is ignored; only the steps below decide the
		// return value.
		super.onUpdate(smsCardData);
		try {
			// 复制一份，取出已知字段后剩下的作为额外信息
			@SuppressWarnings("unchecked")
			Map<String, String> extras = (Map<String, String>) smsCardData.getKeyValueMap().clone();

			// 获取信息
			String flightNumber = extras.remove("txt_航班号"); // 全亚 8281
			String departureCity = extras.remove("txt_出发地"); // 南京
			String destinationCity = extras.remove("txt_目的地"); // 南京
			String departureAirport = extras.remove("txt_出发机场"); // 南京大校机场
			String destinationAirport = extras.remove("txt_目的机场"); // 南京大校机场
			String departureTime = extras.remove("txt_出发时间"); // 15:07:00
			// Two or more colons mean a seconds part is present, so everything from the last colon
			// on is cut. For example, "15:07:00" has colons at 2 and 5 and becomes "15:07", while
			// "15:07" is left unchanged.
			if (departureTime != null && departureTime.lastIndexOf(':') != departureTime.indexOf(':')) {
				departureTime = departureTime.substring(0, departureTime.lastIndexOf(':')); // 15:07
			}
			String arrivalTime = extras.remove("txt_到达时间"); // 15:07:00
			if (arrivalTime != null && arrivalTime.lastIndexOf(':') != arrivalTime.indexOf(':')) {
				arrivalTime = arrivalTime.substring(0, arrivalTime.lastIndexOf(':')); // 15:07
			}
			String departureDate = extras.remove("txt_出发日期"); // 8月14日
			String arrivalDate = extras.remove("txt_到达日期"); // 8月14日
			String reminder = extras.remove("txt_提示"); // 提示文字

			// 填充数据
			if (!TextUtils.isEmpty(flightNumber)) {
				view.setFlightNumber(flightNumber);
			} else {
				view.setFlightNumber("--");
			}

			if (!TextUtils.isEmpty(departureDate)) {
				view.setDepartureDate(departureDate);
			} else {
				view.setDepartureDate("--月--日");
			}

			if (!TextUtils.isEmpty(departureTime)) {
				view.setDepartureTime(departureTime);
			} else {
				view.setDepartureTime("--:--");
			}

			if (!TextUtils.isEmpty(departureCity)) {
				view.setDepartureCity(departureCity);
			} else {
				view.setDepartureCity("--");
			}

			if (!TextUtils.isEmpty(departureAirport)) {
				view.setDepartureAirport(departureAirport);
			} else {
				view.setDepartureAirport("--");
			}

			if (!TextUtils.isEmpty(arrivalDate)) {
				view.setArrivalDate(arrivalDate);
			} else {
				view.setArrivalDate("--月--日");
			}

			if (!TextUtils.isEmpty(arrivalTime)) {
				view.setArrivalTime(arrivalTime);
			} else {
				view.setArrivalTime("--:--");
			}

			if (!TextUtils.isEmpty(destinationCity)) {
				view.setDestinationCity(destinationCity);
			} else {
				view.setDestinationCity("--");
			}

			if (!TextUtils.isEmpty(destinationAirport)) {
				view.setDestinationAirport(destinationAirport);
			} else {
				view.setDestinationAirport("--");
			}

			// With nothing left over, the table is set to GONE so it takes no space.
			if (extras.size() > 0) {
				view.setExtras(extras);
				view.showExtras(View.VISIBLE);
			} else {
				view.showExtras(View.GONE);
			}

			// With no reminder the earlier text is not cleared, only hidden together with the
			// divider.
			if (!TextUtils.isEmpty(reminder)) {
				view.setReminder(reminder);
				view.setReminderVisibility(View.VISIBLE);
			} else {
				view.setReminderVisibility(View.GONE);
			}
			return true;
		} catch (Exception e) {
		}

		// Reached only when an exception was thrown while filling the view.
		return false;
	}

	/**
	 * Protected so that a subclass can return another FlightCardView; createView below just hands
	 * back this result.
	 */
	protected FlightCardView createCardView() {
		return new FlightCardViewImpl(context, this);
	}

	@Override
	protected PopupContent createView() {
		return createCardView();
	}

}
