/*
 * Registry of built-in dirkey names and of dirkey prefixes. isFixedCacheDirKey checks exact
 * membership in a list that holds only the six fixed names, so a key built from a prefix, such as
 * "appmanager-x", returns false.
 */
package com.welmerex.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统固定缓存dirkey定义
 * 
 */
public abstract class EngineFixedCacheDirKeyDefine {
	// 规则数据缓存
	public static String BUSINESS_CACHE_GROUPING_MAP = "business_cache_grouping_map";
	
	// 断点上传记录数据缓存
	public static String BREAK_UPLOAD_CACHE = "break_upload";
	
	// http回话缓存
	public static String HTTP_CACHE = "http_cache";
	
	// 文件下载处理过程缓存
	public static String DOWNLOAD_PROCESS_CACHE = "download_process_cache";
	
	// push文件对比缓存
	public static String PUSH_COMPARE_CACHE = "push_compare_cache";

	// push通知源文件缓存
	public static String PUSH_NOTIFY_SRCFILE_CACHE = "push_notify_srcfile_cache";
	
	//NATIVEappdirkey前缀
	public static String NATIVEAPP_CACHE = "appmanager-native-";
	//APPdirkey前缀
	public static String APP_CACHE = "appmanager-";

	//从网关获取的dirkey前缀
	public static String CLIENT_CACHE = "clientmanager-";
	
	/**
	 * dirkey集合
	 */
	private static List<String> fixedCacheDirKeyList = new ArrayList<String>();
	
	static {
		// Static fields are initialized in textual order before this block runs, so the list
		// captures the current values. Reassigning these public non-final fields later does not
		// change the list.
		fixedCacheDirKeyList.add(BUSINESS_CACHE_GROUPING_MAP); 
		fixedCacheDirKeyList.add(BREAK_UPLOAD_CACHE); 
		fixedCacheDirKeyList.add(HTTP_CACHE); 
		fixedCacheDirKeyList.add(DOWNLOAD_PROCESS_CACHE); 
		fixedCacheDirKeyList.add(PUSH_COMPARE_CACHE); 
		fixedCacheDirKeyList.add(PUSH_NOTIFY_SRCFILE_CACHE); 
	}
	
	/**
	 * 判断是否为固定缓存dirkey
	 * @param dirKey 
	 * @return
	 */
	public static boolean isFixedCacheDirKey(String dirKey) {
		// Matching uses equals, so it is exact and case-sensitive; a null key returns false
		// because the list holds no nulls.
		return fixedCacheDirKeyList.contains(dirKey);
	}
}
