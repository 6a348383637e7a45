/*
 * Wraps one Ehcache CacheManager built from an ehcache.xml path and lazily looks up its
 * "memoryCache" and "fileCache". If constructed with a temp path, it scans the cache directory on
 * disk and re-registers each surviving file as a FileCache element timestamped with its
 * last-modified time. Files older than the fileCache idle time are deleted, and emptied parent
 * directories are pruned. "convert" directories found at a fixed depth are cleaned up by a
 * separate rule.
 */
package com.welmerex.cache.factory;

import com.welmerex.cache.bean.FileCache;

import java.io.File;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.Configuration;
import net.sf.ehcache.config.ConfigurationFactory;

import org.apache.log4j.Logger;

/**
 * 缓存工厂
 * 
 *
 */
public class CacheFactory {
	private static Logger logger = Logger.getLogger(CacheFactory.class);
	
	/**
	 * 内存缓存xml配置项名称
	 */
	private static String memoryCacheName = "memoryCache";
	/**
	 * 文件缓存xml配置项名称
	 */
	private static String fileCacheName = "fileCache";
	/**
	 * 内存Cache
	 */
	private Cache memoryCache = null;
	/**
	 * 文件Cache
	 */
	private Cache fileCache = null;
	/**
	 * 缓存管理
	 */
	private CacheManager cacheManager = null;
	/**
	 * 缓存配置文件路径
	 */
	private String ehcacheXmlPath = null;
	/**
	 * 缓存跟路径
	 */
	private String tempPath = null;
	
	/**
	 * The constructors without a temp path perform no disk scan; the manager is still built on
	 * first cache access.
	 */
	public CacheFactory() {
	}
	
	public CacheFactory(String ehcacheXmlPath) {
		this.ehcacheXmlPath = ehcacheXmlPath;
	}
	
	/**
	 * init runs inside the constructor, so building this object can read, and delete, files on
	 * disk before it returns.
	 */
	public CacheFactory(String ehcacheXmlPath, String tempPath) {
		this.ehcacheXmlPath = ehcacheXmlPath;
		this.tempPath = tempPath;
		if(null != tempPath) {
			init();
		}
	}

	/**
	 * 取内存缓存对象
	 * @return net.sf.ehcache.Cache
	 */
	public synchronized Cache getMemoryCache() {
		// Synchronized, so concurrent first calls resolve the cache only once.
		if(null == memoryCache) {
			memoryCache = getCacheManager().getCache(memoryCacheName);
		}
		return memoryCache;
	}
	
	/**
	 * 取文件缓存对象
	 * @return net.sf.ehcache.Cache
	 */
	public synchronized Cache getFileCache() {
		if(null == fileCache) {
			fileCache = getCacheManager().getCache(fileCacheName);
		}
		return fileCache;
	}
	
	/**
	 * Cutoff for expired files is now minus the fileCache idle time, e.g. 604800 s gives seven
	 * days ago. It returns 0 until getFileCache has loaded fileCache, or when the idle time is 0 (no
	 * idle expiry), so nothing counts as expired then.
	 */
	public long getDaysAgoTimeMillis(){
		long daysago = 0;
		if (null != fileCache && fileCache.getCacheConfiguration().getTimeToIdleSeconds() > 0){
			daysago = System.currentTimeMillis() - fileCache.getCacheConfiguration().getTimeToIdleSeconds()*1000L;
		}
		return daysago;
	}
	
	/**
	 * 取缓存管理对象
	 * @return net.sf.ehcache.CacheManager
	 */
	private synchronized CacheManager getCacheManager() {
		// The manager is built once per instance; naming the configuration after the path
		// distinguishes managers built from different files.
		if(null != ehcacheXmlPath) {
			if(null == cacheManager) {
				Configuration c=ConfigurationFactory.parseConfiguration(new File(ehcacheXmlPath));
			    c.setName(ehcacheXmlPath);
			    cacheManager=new CacheManager(c);
			}
		}else{
			try{
				throw new CacheException("无法找到ehcache.xml");
			}catch(CacheException e){
				e.printStackTrace();
			}
		}
		return cacheManager;
	}
	
	//-----%compress-----
	/**
	 * 检查是否为压缩转换文件夹，如果是，删除超过设置时间的废弃文件夹
	 * @param file
	 */
	public void checkCompressionConvertFile(File file) {
		// If the convert directory is the only entry in its parent, it is deleted outright and
		// empty ancestors are pruned. Otherwise it is deleted only when its modification time is
		// older than the fileCache idle cutoff.
		if (!isCompressionConvertDir(file)) {
			return;
		}
		//当前文件夹统一父文件夹设置文件最后修改时长
		File dirFile = file.getParentFile();
		File[] dirInSameParentFile = dirFile.listFiles();
		if (dirInSameParentFile == null) {
			return;
		}
		// A count of one means the parent holds only this convert directory and no source file
		// beside it.
		if (dirInSameParentFile.length <= 1) {
			//父文件夹下没有源文件
			deleteFile(file.getAbsolutePath());
			deleteUnusedParentDir(file);
		} else {
			//父文件夹下有源文件
			for (File f: dirInSameParentFile) {
				if ("convert".equals(f.getName())) {
					long fileTime = f.lastModified();
					if (fileTime < getDaysAgoTimeMillis()) {
						deleteFile(f.getAbsolutePath());
						deleteUnusedParentDir(f);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * 判断是否为压缩转换的文件夹
	 * @param file
	 * @return
	 */
	public boolean isCompressionConvertDir(File file) {
		if (!"convert".equals(file.getName())) {
			return false;
		}
		File cacheRootFile = file;
		// Climbs four levels: for T/a/b/c/convert the result is T, so only a convert directory
		// exactly four levels below tempPath qualifies.
		for (int i=0; i<4; i++) {
			cacheRootFile = cacheRootFile.getParentFile();
		}
		// Backslashes are normalized on both sides so Windows paths compare equal to their slash
		// forms.
		if (!tempPath.replace("\\", "/").equals(cacheRootFile.getAbsolutePath().replace("\\", "/"))) {
			return false;
		}
		return true;
	}
	//-----%compress-----
	
	/**
	 * 载入已有文件路径到excache中
	 * @param path
	 * @param isold true 已有旧格式 false：已经更新到新格式
	 */
	private void initCache(String path, boolean isold) {
		// Each file's key is the name of its parent directory. In the new layout (isold false),
		// the grandparent directory's name becomes its dirkey. Nested directories are handled by
		// recursion.
		File fp = new File(path);
		if (fp.exists()) {
			File[] roots = fp.listFiles();
			if(null != roots) {
				for(File root : roots) {
					if(root.isDirectory()) {
						//-----%compress-----
						if (isCompressionConvertDir(root)) {
							checkCompressionConvertFile(root);
							continue;
						}
						//-----%compress-----
						File[] files = root.listFiles();
						if(null != files) {
							for(File file : files) {
								if(file.isFile()) {
									String key = file.getParentFile().getName();
									
									FileCache fileCache = new FileCache(key, file.getName(), file.getPath());
									fileCache.setSize(file.length());
									// Loading fileCache here also sets the field that
									// getDaysAgoTimeMillis reads, so the expiry check below uses
									// the real cutoff instead of 0.
									Cache cache = getFileCache();
									if (!isold) {
										fileCache.setDirkey(file.getParentFile().getParentFile().getName());
									}
									//文件夹修改时间超过缓存设置的超时时间
									long last = (root.lastModified() > file.lastModified()) ? root.lastModified() : file.lastModified();
									if(last<getDaysAgoTimeMillis()){//删除超时文件
										deletefile(file);
									}else{//键为文件夹名，值为FileCache对象，并将文件最后修改时间写入到缓存元素中
										// The version and all three timestamps are set to the file
										// time, so Ehcache's idle and live expiry count from the
										// last change on disk rather than from the moment of
										// loading.
										Element element = new Element(key.trim(), fileCache, last, last, last, last, 0);
										cache.put(element);
									}
								}else if(file.isDirectory()){//循环子目录数据
									initCache(file.getPath(), isold);
								}
							}
						}
					} else {
						// This branch handles plain files sitting directly under path; here path
						// itself plays the role of the directory.
						String key = root.getParentFile().getName();
						
						FileCache fileCache = new FileCache(key, root.getName(), root.getPath());
						fileCache.setSize(root.length());
						fileCache.setFileName(root.getName());
						Cache cache = getFileCache();
						if (!isold) {
							fileCache.setDirkey(root.getParentFile().getParentFile().getName());
						}
						//文件夹修改时间超过缓存设置的超时时间
						long last = (fp.lastModified() > root.lastModified()) ? fp.lastModified() : root.lastModified();
						if(last<getDaysAgoTimeMillis()){//删除超时文件
							deletefile(root);
						}else{//键为文件夹名，值为FileCache对象，并将文件最后修改时间写入到缓存元素中
							Element element = new Element(key.trim(), fileCache, last, last, last, last, 0);
							cache.put(element);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Deletes the file, then climbs to remove any directories that have become empty.
	 */
	private void deletefile(File f){
		if(f.exists()){
			f.delete();
			deleteUnusedParentDir(f);
		}
	}
	
	/**
	 * Deletes each empty ancestor and climbs until the next parent is named "cache", which is left
	 * in place; a directory that still has entries stops the climb.
	 */
	private void deleteUnusedParentDir(File f){			
		File p = f.getParentFile();
		if(p.exists()){
			File[] fs = p.listFiles();
			while(null!=fs&&fs.length==0){		
				p.delete();
				p = p.getParentFile();
				
				if ("cache".equals(p.getName())) {
					return;
				}
				
				fs = p.listFiles();
			}
		}
	}
	
	/**
	 * 初始化缓存目录下文件缓存
	 */
	private void init() {
		try {
			// The scan root is always a "cache" subdirectory; for example, "/data/tmp" becomes
			// "/data/tmp/cache".
			if (!tempPath.endsWith("/cache")) {
				tempPath += "/cache";
			}
			//判断是否已旧格式存放
			initCache((tempPath + "/fhcache"), true);
			
			File fp = new File(tempPath);
			if (fp.exists()) {
				File[] roots = fp.listFiles();
				if(null != roots) {
					for(File root : roots) {
						//跳过fhcache临时目录
						if ("fhcache".equals(root.getName())) {
							// fhcache was already loaded above in the old format, so it is skipped
							// here to avoid loading it again with a wrong dirkey.
							continue;
						}
						if(root.isDirectory()) {
							initCache(root.getPath(), false);
						}
					}
				}
			}
		} catch(Exception e) {
			// Scan failures are logged rather than thrown, so the constructor still returns, with
			// whatever elements were loaded so far.
			logger.error("缓存工厂初始化异常", e);
		}
	}
	
	/**
	 * 释放缓存管理器资源
	 */
	public void destroy() {
		// Shutdown happens only if a manager was ever built by a cache lookup.
		if (null != cacheManager) {
			cacheManager.shutdown();
		}
	}
	
	/**
	 * 删除文件
	 * 
	 * @param filePath 路径文件路径
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file != null && file.exists()) {
			// Children are removed first because File.delete does not remove a non-empty
			// directory.
			if(file.isDirectory()){
				File[] files = file.listFiles();
				for (File child : files) {
					deleteFile(child.getAbsolutePath());
				}
			}
			file.delete();
		}
	}

}
