/*
 * Static holder for one shared ICacheManageService. When the class loads, it works out the
 * disk-store directory and the ehcache.xml path, either under EXMOBI_HOME or beside the class-path
 * root. It passes both paths to the service, creates the directory, and writes a default
 * ehcache.xml if none exists. getCacheManageService returns that same service each time and now
 * and then starts a background sweep of expired file caches under tempPath. destory shuts the
 * service down.
 */
package com.welmerex.cache;

import com.welmerex.cache.impl.CacheManageServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class DefaultCacheManager {
	private static Logger logger = Logger.getLogger(DefaultCacheManager.class);
	/**
	 * EHCache配置文件路径
	 */
	private static String ehcachepath;
	/**
	 * 缓存文件存放路径
	 */
	private static String tempPath;
	
	private static String exmobihome; // exmobi_home
	
	/**
	 * Starts at 0, so the first call to getCacheManageService always triggers a sweep.
	 */
	private static long lastclearfilecache = 0l;
	
	private static ICacheManageService cacheManagerService = new CacheManageServiceImpl();
	
	static {
		try {
			// The class-path root URL looks like "file:/opt/app/WEB-INF/classes/"; removing the
			// five characters of "file:" leaves a plain path.
			String path = DefaultCacheManager.class.getResource("/").toString();
			
			//解决路径中有空格及+号问题
			path = path.replace("+"," ").replace("%20"," ");
			
			// This only works when the URL is a file URL of that form; the escaped spaces and plus
			// signs were already restored on the line above.
			path = path.substring(5);
			
			path = path.replace("\\", "/");
			// This is the full path two levels above the classes directory, not just a name; for
			// "/opt/app/WEB-INF/classes/" it is "/opt/app", and it is embedded into both paths
			// below.
			String root = new File(path).getParentFile().getParent();
			exmobihome=System.getenv("EXMOBI_HOME");
			if(exmobihome!=null)
			{
				// Adds a trailing slash so the "data/ms/" and "conf/ms/" suffixes join correctly.
				exmobihome=exmobihome.endsWith("/")?exmobihome:(exmobihome+"/");
				tempPath =exmobihome+"data/ms/"+root+"/";
				ehcachepath = exmobihome + "conf/ms/" + root + "/ehcache.xml";
			}else{
				tempPath =path + "data/";
				ehcachepath = path + "ehcache.xml";
			}
			// The service receives the paths before the directory and XML are checked; any
			// exception above is only logged, so the fields can stay null.
			cacheManagerService.setTempPath(tempPath);
			cacheManagerService.setEhcacheXml(ehcachepath);
			
			//检查临时文件夹是否存在，不存在则重新创建
			if(!new File(tempPath).exists()){
				new File(tempPath).mkdirs();
			}
			//检查EHCache配置文件是否存在，不存在则重新创建
			if(!new File(ehcachepath).exists()){
				// The default XML's diskStore points at tempPath, so the directory must be handled
				// first; createFile checks it again itself.
				createFile(tempPath,ehcachepath);
			}
		}catch(Exception e){
			logger.error(e.getMessage(),e);
		}
	}
	
	/**
	 * Writes a default configuration. It has a defaultCache that keeps nothing in memory and lives
	 * 1200 s, a memoryCache of 10000 LFU entries lasting 1800 s, and a fileCache of 100000 LRU
	 * entries. The fileCache expires after 604800 s (7 days) idle or 1209600 s (14 days) total.
	 * The cache names must match those that CacheFactory looks up.
	 */
	private static void createFile(String tempPath,String ehcachepath){
		if(!new File(tempPath).exists()){
			new File(tempPath).mkdirs();
		}
		//检查EHCache配置文件是否存在，不存在则重新创建
		if(!new File(ehcachepath).exists()){
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
			sb.append("<ehcache xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:noNamespaceSchemaLocation=\"ehcache.xsd\" updateCheck=\"false\" monitoring=\"autodetect\" dynamicConfig=\"true\">\r\n");
			// 设置临时文件存放目录
			sb.append("<diskStore path=\""+tempPath+"\"/>\r\n");
			
			
			// defaultCache：保存程序中可能用到的缓存，在管理器中因为没有找到其他的缓存的定义，就使用这个defaultCache来实现缓存功能。
			//timeToIdle：缓存（内存和文件）的有效时间（秒）
			// maxElementsInMemory：缓存在内存中最大数目，0不存储在内存中
			// memoryStoreEvictionPolicy：缓存的运行策略 先进先出 FIFO 、先进后出 LIFO、最常使用原则LFU
			// overflowToDisk：true存在磁盘中，false不存放
			sb.append("<defaultCache maxElementsInMemory=\"0\" eternal=\"false\" "); 
			sb.append(" overflowToDisk=\"true\" "); // true存在磁盘中，false不存放
			sb.append(" timeToIdleSeconds=\"1200\" timeToLiveSeconds=\"1200\">");
			sb.append("</defaultCache>\r\n");
			
			sb.append("<cache name=\"memoryCache\" ");
			sb.append(" maxElementsInMemory=\"10000\" "); // 内存中最大对象数
			sb.append(" eternal=\"false\" overflowToDisk=\"false\" "); // true存在磁盘中，false不存放
			sb.append(" timeToIdleSeconds=\"1800\"  timeToLiveSeconds=\"1800\"  memoryStoreEvictionPolicy=\"LFU\">"); // memoryStoreEvictionPolicy缓存的运行策略  最常使用原则LFU
			sb.append("</cache>\r\n");
			
			// 文件缓存
			sb.append("<cache name=\"fileCache\" maxElementsInMemory=\"100000\" "); // 缓存在内存中最大对象数
			sb.append(" eternal=\"false\" "); // eternal缓存对象是否永远有效，一但设置了,timeout将不起作用
			sb.append(" overflowToDisk=\"false\"");
			sb.append(" timeToIdleSeconds=\"604800\" timeToLiveSeconds=\"1209600\""); // timeToIdleSeconds缓存数据的闲置时间,即缓存有效时间  timeToLiveSeconds:缓存数据的生存时间
			sb.append(" memoryStoreEvictionPolicy=\"LRU\">"); // memoryStoreEvictionPolicy缓存的运行策略，最少使用原则LRU 
			
			//缓存dirkey字段集合索引
			sb.append("<searchable>\r\n");
			// Indexes each fileCache value by the value of getDirkey(), so cache searches can
			// filter entries by dirkey.
			sb.append("<searchAttribute name=\"dirkey\" expression=\"value.getDirkey()\"/>");
			sb.append("</searchable>\r\n");
				
			//缓存事件监听器类
			sb.append("<cacheEventListenerFactory class=\"com.welmerex.cache.factory.CacheEventListernerFactory\"/>");
			// The listener factory is attached only to fileCache, so only that cache's events
			// reach the listener.
			sb.append("</cache>\r\n");
			
			sb.append("</ehcache>");
			FileOutputStream fos = null;
			try{
				// The file is written only when it was missing, so an existing ehcache.xml is
				// never replaced.
				fos = new FileOutputStream(new File(ehcachepath));
				fos.write(sb.toString().getBytes("utf-8"));
			}catch(Exception e){
				logger.error(e.getMessage(),e);
			}finally{
				try{
					if(null!=fos) {
						fos.close();
					}
				}catch(IOException ex){
					logger.error(ex.getMessage(),ex);
				}
			}
		}
	}
	
	
	public static ICacheManageService getCacheManageService(){
		// 28800000 ms is 8 hours; the timestamp is updated before the thread starts, so calls
		// within the next 8 hours skip the sweep.
		if(System.currentTimeMillis()-lastclearfilecache>28800000){
			lastclearfilecache = System.currentTimeMillis();
			// The sweep runs on its own thread, so the caller receives the service at once and
			// does not wait for disk work.
			new Thread(new Runnable() {
				public void run() {
					cacheManagerService.clearOverTimeFileCache(tempPath);
				}}).start();
		}
		return cacheManagerService;
	}
	
	/**
	 * 释放缓存管理器资源
	 */
	public static void destory() {
		cacheManagerService.destroy();
	}
}
