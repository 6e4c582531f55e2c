package com.velrito.common.efunfunsdk.util;

/**
 * 检查String类型数据
 * 
 */
public class StringUtil {

	/**
	 * 检查String是否为空
	 * 
	 * @param string 源数据
	 * @return 为null或去除空白后为空时返回true
	 */
	public static boolean isEmptyString(String string){
		// Whitespace-only strings such as "  " count as empty, as does null.
		return string == null || "".equals(string.trim());
	}
	
}
