package epoint.frame.encrypt.security;

import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空（null、空串或只含空白字符）
	 * @param str
	 * @return boolean
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}

	/**
	 * 判断字符串是否不为空
	 * @param str
	 * @return boolean
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 转为大写，null时返回null
	 * @param str
	 * @return String
	 */
	public static String toUpperCase(String str) {
		return str == null ? null : str.toUpperCase(Locale.ROOT);
	}
}
