/*
 * Static helpers that convert between Java objects, JSON text and XML. Jackson's ObjectMapper
 * handles objects, and org.json parses text for XML output and for escaping. The converters log
 * any failure and return null instead of throwing, while escapeJSON returns an empty string.
 */
package com.welmerex.common.util;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class JsonUtil {
	
	private static Logger Log = Logger.getLogger(JsonUtil.class);
	
	/**
	 * @param object 需要转换的对象
	 * @return String 转换后的json格式数据	
	 * @description 将object转换成json格式数据
	 */
	public static String object2Json(Object object) {
		try {
			// A null object gives back null rather than the JSON text "null".
			if (null == object) {
				return null;
			}
			ObjectMapper mapper = new ObjectMapper(); 
			return mapper.writeValueAsString(object);
		} catch (Exception e) {
			Log.error("object转json格式失败", e);
			return null;
		}
	}

	/**
	 * @param jsonStr json格式数据
	 * @param clazz 目标对象
	 * @return Object 目标对象	
	 * @description 将json格式数据转换成object
	 */
	public static Object json2Object(String jsonStr, Class clazz) {
		try {
			if (null == jsonStr) {
				return null;
			}
	        
			ObjectMapper mapper = new ObjectMapper(); 
			return mapper.readValue(jsonStr, clazz);
		} catch (Exception e) {
			Log.error("json格式转object失败", e);
			return null;
		}
	}
	
	/**
	 * @param jsonStr json格式数据
	 * @return String xml结果数据	
	 * @description 将json格式数据转换成xml数据
	 */
	public static String json2xml(String jsonStr) {
		String result = null;
		try {
			// 防止传入的json字符串前面有换行或者空格，导致后面的判断出错
			if(null != jsonStr) {
				jsonStr = jsonStr.trim();
			}
			// 如果是以{开始的，则表示是json对象  
			if(jsonStr.startsWith("{")) {  
				JSONObject jsonObj = new JSONObject(jsonStr);
				result = XML.toString(jsonObj);  
			}  
			// 如果不是以{开始的，则表示是json数组 
			else {  
		        JSONArray jsonArry = new JSONArray(jsonStr);  
		        result = XML.toString(jsonArry);
			}  
			// Both branches get one jsondata root element around the converted XML. If parsing
			// throws, including on a null input, this step is skipped and null is returned.
			result = "<jsondata>" + result + "</jsondata>";
		} catch(Exception e) {
			Log.error("json格式数据转换成xml错误", e);
		}
		return result;
	}
	
	/**
	 * json字符串编码，一些特殊字符转义
	 * @param input
	 * @return
	 */
	public static String escapeJSON(String input) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("je", input);
			String output = obj.toString();
			// Putting the input under key je makes org.json apply its string escaping, and the
			// wrapper is then cut off. For input a"b the text is {"je":"a\"b"}; dropping the
			// 7-character prefix {"je":" and the 2-character suffix "} leaves a\"b.
			return output.substring(7, output.length()-2);
		} catch (JSONException e) {
			Log.error(e.getMessage(), e);
			return "";
		}
	}
}
