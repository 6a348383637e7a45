/*
 * Size gate for cache writes. Each overload turns its input into a byte count: the UTF-8 length of
 * a string, the sum over a list, or a byte array's length. The long overload accepts only counts
 * below the limit.
 */
package com.welmerex.cache;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 容量控制策略实现类
 * 
 *
 */
public class CacheControl {
	private static Logger logger = Logger.getLogger(CacheControl.class);
	
	/**
	 * The limit is in kilobytes and is public and mutable, so callers may change it at run time;
	 * 50 * 1024 K equals 50 MB.
	 */
	public static long maxDataCacheSize = 50 * 1024; // 单位：K
	
	/**
	 * 容量策略判断（内存用）
	 * @param value
	 * @return
	 */
	public static boolean canAddToCache(String value) {
		long size = value.getBytes(Charset.forName("UTF-8")).length;
		return canAddToCache(size);
	}

	/**
	 * 容量策略判断（内存用）
	 * @param values
	 * @return
	 */
	public static boolean canAddToCache(List<String> values) {
		long size = 0;
		for (String v : values) {
			size += v.getBytes(Charset.forName("UTF-8")).length;
		}
		return canAddToCache(size);
	}

	/**
	 * 容量策略判断（磁盘用）
	 * @param value
	 * @return
	 */
	public static boolean canAddToCache(byte[] value) {
		return canAddToCache(value.length);
	}
	
	/**
	 * 容量策略判断
	 * @param size 以byte为单位
	 * @return
	 */
	public static boolean canAddToCache(long size) {
		try {
			// Kilobytes are converted to bytes here: 51200 * 1024 = 52428800, so a value of
			// exactly that many bytes is already refused, while an empty list (size 0) passes.
			if(size >= maxDataCacheSize * 1024) {
				return false;
			}
			return true;
		} catch(Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}
	
}
