package cn.ixritia.mmi.mbox_mrcz.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null, empty or only spaces count as blank.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
