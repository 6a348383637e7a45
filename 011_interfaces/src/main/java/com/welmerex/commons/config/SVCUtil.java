/*
 * Compares two parameter maps keyed by parameter key, returning -1 at the first difference found.
 */
package com.welmerex.commons.config;

import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;

import java.util.Map;

/**
 * 服务配置文件工具。
 */
public class SVCUtil {

	/**
	 * 比较两份配置的参数（参数key对应参数）。
	 * 
	 * @return 两份配置含有相同参数时为0（参数是否相同由ParaListInfo.compareTo决定），否则非0
	 */
	public static int compareSVCFiles(Map<String, ParaListInfo> src,
			Map<String, ParaListInfo> dest) {
		// Equal sizes, plus every src key found in dest, means the key sets match. For example,
		// {a,b} against {a,c} passes this check but fails at b.
		if (src.size() != dest.size()) {
			return -1;
		}
		for (Map.Entry<String, ParaListInfo> entry : src.entrySet()) {
			ParaListInfo destInfo = dest.get(entry.getKey());
			if (destInfo == null || entry.getValue().compareTo(destInfo) != 0) {
				return -1;
			}
		}
		return 0;
	}
}
