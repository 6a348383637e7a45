/*
 * Looks up a parameter key across every group map returned by UpdateServiceParameterNotifyImpl and
 * returns the first non-null value, or null if no group has it.
 */
package com.welmerex.business.paramconfig;

import com.welmerex.commons.service.updateserviceparameternotify.UpdateServiceParameterNotifyImpl;

import java.util.Map;

/**
 * 参数配置
 *
 */
public class ParamConfig {
	/**
	 * 获取map的value
	 * @param key map的key
	 */
	public static String getValue(String key){
		String value = null;
		UpdateServiceParameterNotifyImpl parameterNotify = new UpdateServiceParameterNotifyImpl();
		Map<String, Map<String, String>> map = parameterNotify.getServiceParameter();
		// When several groups hold the key, the outer map's iteration order decides which value
		// wins.
		for(String tkey : map.keySet()){
			Map<String, String> tmap = map.get(tkey);
			value = tmap.get(key);
			if(value != null){
				break;
			}
		}
		return value;
	}
}
