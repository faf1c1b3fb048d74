package cn.cydatix.online.smsapi.impl;

class AppConstants {
	static final String THREAD_NAME = "cn.cydatix.online.smsapi.SmsRequestThread";
}
