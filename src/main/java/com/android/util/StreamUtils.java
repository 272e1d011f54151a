/*
 * Null input gives an empty string, and only the four listed characters are removed, so other
 * whitespace stays.
 */
package com.android.util;

/**
 * 字符串工具
 */
public class StreamUtils {

	/** 去掉空格、制表符、回车和换行 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("[ \t\r\n]", "");
	}
}
