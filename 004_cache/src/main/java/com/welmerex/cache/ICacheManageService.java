package com.welmerex.cache;

import com.welmerex.cache.bean.FileCache;
import com.welmerex.cache.exception.CacheException;
import com.welmerex.cache.exception.FileCopyFailException;

import java.io.FileNotFoundException;
import java.util.List;

import net.sf.ehcache.Cache;

/**
 * Cache service over two caches: memory entries keyed by string, and file entries held as
 * FileCache. The time units are codes, not durations: SECOND is 1, MINUTE is 1 << 1 = 2, HOUR is
 * 3. Pass these constants for timeUnit, never a number of seconds. Add and TTL methods report
 * success as a boolean, and addFileCache may also throw CacheException, FileNotFoundException or
 * FileCopyFailException. queryFileCache with a null regex returns every entry under the dirKey,
 * and isFilter drops invalid entries. DefaultCacheManager sets the temp path and ehcache.xml path
 * at class load, before it hands out the service. It also calls clearOverTimeFileCache from a new
 * thread, so that call may overlap other calls. The no-argument getFileCache() and
 * getMemoryCache() return the Ehcache Cache objects themselves, not cached values.
 */
public interface ICacheManageService {
	/**
	 * 时间单位枚举：秒
	 */
	public final static int SECOND = 1;
	/**
	 * 时间单位枚举：分钟
	 */
	public final static int MINUTE = SECOND << 1;
	/**
	 * 时间单位枚举：小时
	 */
	public final static int HOUR = 3;

	/**
	 * 内存cache接口
     */
	/**
	 * 判断key是否存在内存缓存对象中
	 * @param key 缓存对象的key值
	 * @return true-存在，false-不存在
	 */
	public abstract boolean isKeyInMemoryCache(String key);
	
	/**
	 * 添加内存对象缓存接口
	 * @param key 缓存对象的key值
	 * @param v 缓存对象
	 * @return true-成功，false-失败
	 */
	public abstract boolean addMemoryCache(String key, Object v);
	
	/**
	 * 添加内存对象缓存接口
	 * @param key 缓存对象的key值
	 * @param v 缓存对象
	 * @param eternal 是否持续存在，true-持续存在，false-不持续存在
	 * @return true-成功，false-失败
	 */
	public abstract boolean addMemoryCache(String key, Object v, boolean eternal);
	
	/**
	 * 添加内存对象缓存接口
	 * @param key 缓存对象的key值
	 * @param v 缓存对象
	 * @param timeValue 值必须是大于
	 * @param timeUnit 失效时间单位，取值如：ICacheManageService.SECOND、ICacheManageService.MINUTE、ICacheManageService.HOUR
	 * @return true-成功，false-失败
	 */
	public abstract boolean addMemoryCache(String key, Object v, int timeValue, int timeUnit);
	
	/**
	 * 添加内存对象缓存接口
	 * @param key 缓存对象的key值
	 * @param v 缓存对象
	 * @param timeValue 值必须是大于
	 * @param timeUnit 失效时间单位，取值如：ICacheManageService.SECOND、ICacheManageService.MINUTE、ICacheManageService.HOUR
	 * @param eternal 是否持续存在，true-持续存在，false-不持续存在
	 * @return true-成功，false-失败
	 */
	public abstract boolean addMemoryCache(String key, Object v, int timeValue, int timeUnit, boolean eternal);
	/**
	 * 设置内存缓存数据的失效时间
	 * @param key 缓存对象的key值
	 * @param timeValue 失效时间值
	 * @param timeUnit 失效时间单位
	 * @return true-成功，false-失败
	 */
	public abstract boolean setMemoryCacheTimeToLive(String key, int timeValue, int timeUnit);

	/**
	 * 获取内存缓存数据
	 * @param key 缓存对象的key值
	 * @return 缓存数据
	 */
	public abstract Object getMemoryCache(String key);
	/**
	 * 删除内存对象缓存接口
	 * @param key 缓存对象的key值
	 * @return true-成功，false-失败
	 */
	public abstract boolean removeMemoryCache(String key);
	
	/**
	 * 文件缓存接口
	 */
	/**
	 * 判断key是否存在文件缓存对象中
	 * @param key 缓存对象的key值
	 * @return true-存在，false-不存在
	 */
	public abstract boolean isKeyInFileCache(String key);

	/**
	 * 添加文件缓存接口
	 * @param key 缓存对象的key值
	 * @param value 缓存文件对象
	 * @return true-成功，false-失败
	 * @throws CacheException 
	 * @throws FileNotFoundException 
	 * @throws FileCopyFailException 
	 */
	public abstract boolean addFileCache(String key, FileCache value) 
			throws CacheException, FileNotFoundException, FileCopyFailException;
	
	/**
	 * 添加文件缓存接口
	 * @param key 缓存对象的key值
	 * @param file 文件路径
	 * @param eternal 是否持续存在，true-持续存在，false-不持续存在
	 * @return true-成功，false-失败
	 * @throws CacheException 
	 * @throws FileNotFoundException 
	 * @throws FileCopyFailException 
	 */
	public abstract boolean addFileCache(String key, FileCache file, boolean eternal) 
			throws CacheException, FileNotFoundException, FileCopyFailException;
	
	/**
	 * 添加文件缓存接口
	 * @param key 缓存key值
	 * @param file 文件路径
	 * @param timeValue
	 * @param timeUnit 
	 * @return true-成功，false-失败
	 * @throws FileNotFoundException 
	 * @throws CacheException 
	 * @throws FileCopyFailException 
	 */
	public abstract boolean addFileCache(String key, FileCache file, int timeValue, int timeUnit) 
			throws FileNotFoundException, CacheException, FileCopyFailException;
	
	/**
	 * 添加文件缓存接口
	 * @param key
	 * @param file
	 * @param timeValue
	 * @param timeUnit
	 * @param eternal
	 * @return true-成功，false-失败
	 * @throws FileNotFoundException 
	 * @throws CacheException 
	 * @throws FileCopyFailException 
	 */
	public abstract boolean addFileCache(String key, FileCache file, int timeValue, int timeUnit, boolean eternal) 
			throws FileNotFoundException, CacheException, FileCopyFailException;
	/**
	 * 设置文件缓存有效时间
	 * @param key 缓存key值
	 * @param timeValue
	 * @param timeUnit 
	 * @return true-成功，false-失败
	 */
	public abstract boolean setFileCacheTimeToLive(String key, int timeValue, int timeUnit);
	
	/**
	 * 获取文件缓存接口
	 * @param key 缓存对象的key值
	 * @return
	 */
	public abstract FileCache getFileCache(String key); 
	/**
	 * 删除文件缓存接口
	 * @param key
	 * @return true-成功，false-失败
	 */
	public abstract boolean removeFileCache(String key);
	
	/**
	 * 系统设置接口
	 */
	
	/**
	 * 设置文件缓存分目录层数
	 * @param dirLayer 层数
	 */
	public abstract void setFileDirLay(int dirLayer);
	/**
	 * 设置缓存文件存放目录
	 * @param tempPath 缓存文件存放目录
	 */
	public abstract void setTempPath(String tempPath);
	/**
	 * 设置ehcache.xml文件路径
	 * @param ehcacheXmlPath ehcache.xml path
	 */
	public abstract void setEhcacheXml(String ehcacheXmlPath);
	
	/**
	 * 构建缓存文件路径
	 * @param key 缓存key值
	 * @return 缓存文件路径
	 */
	public abstract String buildPath(String key, String originalFilename);
	
	/**
	 * 查询对应文件缓存
	 * @param dirKey 缓存目录
	 * @param regex 查询正则表达式，为null时查询全部
	 * @param isFilter 是否过滤无效数据
	 */
	public abstract List<FileCache> queryFileCache(String dirKey, String regex, boolean isFilter);
	
	/**
	 * 销毁ehcache cache manager
	 */
	public abstract void destroy();
	
	/**
	 * 清除过期文件缓存
	 * @param tempPath 缓存根路径
	 */
	public abstract void clearOverTimeFileCache(String tempPath);
	
	/**
	 * 取文件缓存Cache对象
	 * @return 文件缓存Cache对象
	 */
	public abstract Cache getFileCache();
	
	/**
	 * 取内存缓存Cache对象
	 * @return 内存缓存Cache对象
	 */
	public abstract Cache getMemoryCache();

}
