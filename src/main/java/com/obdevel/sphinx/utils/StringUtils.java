/*
 * Static string helpers for matching, joining and repeating, plus date-to-millisecond conversion
 * for whole-day bounds.
 */
package com.obdevel.sphinx.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 判断值是否等于候选值中的某一个
	 */
	public static boolean inArray(String value, String... candidates) {
		for (String candidate : candidates) {
			// The call is made on the candidate, so a null value simply never matches, while a
			// null candidate throws NullPointerException.
			if (candidate.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 以分隔符连接列表中的字符串
	 */
	public static String join(String separator, List<String> list) {
		return String.join(separator, list);
	}

	/**
	 * 将字符串重复指定次数
	 */
	public static String repeatStr(String text, int count) {
		return text.repeat(count);
	}

	/**
	 * 将日期 yyyy-MM-dd 补全为当天的第一秒（end 为 false）或最后一秒（end 为 true），返回毫秒时间戳
	 */
	public static String getTimestampDateCplmt(String date, boolean end) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// It parses in the default time zone. The formatter is lenient, so out-of-range fields
			// roll over, and only unparseable text reaches the catch.
			return String.valueOf(format.parse(date.trim() + (end ? " 23:59:59" : " 00:00:00")).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("日期格式错误：" + date, e);
		}
	}
}
