package cn.cydatix.online.smsapi;

public class NumberUtil {
	/**
	 * Null or unparsable input gives 0, so a result of 0 cannot be told apart from a failure.
	 */
	public static int parseInt(String numStr) {
		int num = 0;
		try {
			num = Integer.parseInt(numStr);
		} catch (Exception e) {
		}
		return num;
	}

	public static float parseFloat(String numStr) {
		float num = 0;
		try {
			num = Float.parseFloat(numStr);
		} catch (Exception e) {
		}
		return num;
	}
	
	public static long parseLong(String numStr) {
		long num = 0;
		try {
			num = Long.parseLong(numStr);
		} catch (Exception e) {
		}
		return num;
	}
}
