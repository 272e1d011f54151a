package com.tordero.netschool.utils;

/** 注册资料校验 */
public class RegexCheckUtil {

	/** 手机号码：1 开头的 11 位数字 */
	public static boolean isMobileNum(String num) {
		// matches() needs the whole string to fit, so "12345678901" passes while "123456789012"
		// fails.
		return num != null && num.matches("1\\d{10}");
	}

	/** 密码长度最少为 6 位 */
	public static boolean checkPassword(String password) {
		return password != null && password.length() >= 6;
	}
}
