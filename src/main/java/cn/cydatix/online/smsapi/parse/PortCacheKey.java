package cn.cydatix.online.smsapi.parse;

/**
 * Key of the card and port memory caches: port, message, province and date.
 */
class PortCacheKey {
	private final String port;
	private final String message;
	private final String province;
	private final long date;

	PortCacheKey(String port, String message, String province, long date) {
		this.port = port;
		this.message = message;
		this.province = province;
		this.date = date;
	}

	String getPort() {
		return port;
	}

	String getMessage() {
		return message;
	}

	long getDate() {
		return date;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PortCacheKey)) {
			return false;
		}
		PortCacheKey other = (PortCacheKey) o;
		return date == other.date && same(port, other.port) && same(message, other.message)
				&& same(province, other.province);
	}

	@Override
	public int hashCode() {
		int result = port != null ? port.hashCode() : 0;
		result = 31 * result + (message != null ? message.hashCode() : 0);
		result = 31 * result + (province != null ? province.hashCode() : 0);
		result = 31 * result + (int) (date ^ (date >>> 32));
		return result;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
