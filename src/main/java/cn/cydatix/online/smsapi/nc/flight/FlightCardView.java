package cn.cydatix.online.smsapi.nc.flight;

import java.util.Map;

import cn.cydatix.online.smsapi.nc.popup.PopupContent;

/**
 * 机票卡片视图接口
 */
public interface FlightCardView extends PopupContent {

	/**
	 * 设置航班号
	 * @param flightNumber
	 */
	public void setFlightNumber(String flightNumber);

	/**
	 * 设置起飞日期
	 * @param departureDate
	 */
	public void setDepartureDate(String departureDate);

	/**
	 * 设置起飞时间
	 * @param departureTime
	 */
	public void setDepartureTime(String departureTime);

	/**
	 * 设置降落日期
	 * @param arrivalDate
	 */
	public void setArrivalDate(String arrivalDate);

	/**
	 * 设置降落时间
	 * @param arrivalTime
	 */
	public void setArrivalTime(String arrivalTime);

	/**
	 * 设置起飞地点
	 * @param departureCity
	 */
	public void setDepartureCity(String departureCity);

	/**
	 * 设置起飞机场
	 * @param departureAirport
	 */
	public void setDepartureAirport(String departureAirport);

	/**
	 * 设置降落城市
	 * @param destinationCity
	 */
	public void setDestinationCity(String destinationCity);

	/**
	 * 设置降落机场
	 * @param destinationAirport
	 */
	public void setDestinationAirport(String destinationAirport);

	/**
	 * 设置额外信息
	 * @param extras
	 */
	public void setExtras(Map<String, String> extras);

	/**
	 * 显示隐藏额外信息
	 * @param visibility
	 */
	public void showExtras(int visibility);

	/**
	 * 设置提示内容
	 * @param reminder
	 */
	public void setReminder(String reminder);

	/**
	 * 显示或隐藏提示内容
	 * @param visibility
	 */
	public void setReminderVisibility(int visibility);

}
