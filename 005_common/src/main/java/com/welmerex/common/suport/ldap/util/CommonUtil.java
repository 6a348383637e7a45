/*
 * Static helpers for the LDAP code: a random UUID string, a blank check that treats null and
 * whitespace-only text as blank, and a list-to-array copy.
 */
package com.welmerex.common.suport.ldap.util;

import java.util.List;
import java.util.UUID;

/**
 * LDAP组件的通用方法
 */
public class CommonUtil {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static String[] list2Array(List<String> list) {
		return list.toArray(new String[list.size()]);
	}
}
