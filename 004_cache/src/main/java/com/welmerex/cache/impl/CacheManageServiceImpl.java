/*
 * Manages two Ehcache caches taken from a CacheFactory: a memory cache of arbitrary objects, and a
 * file cache whose FileCache values point at files this class copies or writes under
 * tempPath/cache. addFileCache makes concurrent writers of one key wait on a per-key lock, deletes
 * any earlier file, writes the new one at a path from buildPath, then puts the entry. getFileCache
 * stamps the key directory's modification time on each hit, and clearOverTimeFileCache later
 * compares those times with the factory's cutoff to drop stale entries. The factory must exist
 * before any cache call, created either by the two-argument constructor or by setTempPath followed
 * by setEhcacheXml.
 */
package com.welmerex.cache.impl;

import com.welmerex.cache.EngineFixedCacheDirKeyDefine;
import com.welmerex.cache.ICacheManageService;
import com.welmerex.cache.bean.FileCache;
import com.welmerex.cache.exception.CacheException;
import com.welmerex.cache.exception.FileCopyFailException;
import com.welmerex.cache.factory.CacheFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;
import net.sf.ehcache.search.Attribute;
import net.sf.ehcache.search.Query;
import net.sf.ehcache.search.Result;
import net.sf.ehcache.search.Results;

import org.apache.log4j.Logger;

/**
 * 缓存基础管理服务类。
 * 
 */
public class CacheManageServiceImpl implements ICacheManageService {
    
    /**
     * 日志对象。
     */
    private static Logger logger = Logger.getLogger(CacheManageServiceImpl.class);

    /**
     * 临时文件存放路径。
     */
    private String tempPath = null;

    /**
     * 缓存文件存放前两层目录深度。
     */
    private int fileDirLay = 2;

    /**
     * 定义文件更新锁临时集合。
     */
    static Hashtable<String, Object> transformLockList = new Hashtable<String, Object>();

    /**
     * Source of both caches. It stays null after the no-argument constructor, or when either
     * constructor argument is null, until setEhcacheXml creates it.
     */
    private CacheFactory cacheFactory;

    /**
     * 构造方法。
     */
    public CacheManageServiceImpl() {
    }

    /**
     * 构造方法。
     * 
     * @param pathXmlEhcache ehcache的xml配置路径
     * @param tempPath 临时文件存放路径
     */
    public CacheManageServiceImpl(String pathXmlEhcache, String tempPath) {
        // Both arguments are required; if either is null, neither tempPath nor the factory is set.
        if (null != pathXmlEhcache && null != tempPath) {
            this.tempPath = tempPath;
            this.cacheFactory = new CacheFactory(pathXmlEhcache, tempPath);
        }
    }

    /**
     * The key is trimmed before lookup, so it must not be null; the same applies to every method
     * here that trims its key.
     */
    public boolean isKeyInMemoryCache(String key) {
        Cache cache = this.cacheFactory.getMemoryCache();
        return cache.isKeyInCache(key.trim());
    }

    public boolean addMemoryCache(String key, Object obj) {
        return this.addMemoryCache(key, obj, true);
    }

    /**
     * A serializable element is put normally so replicators are notified; otherwise, or when
     * notification is off, put(element, true) stores it without notifying replicators.
     */
    public boolean addMemoryCache(String key, Object obj, boolean isNotifyCacheReplicators) {
        Cache cache = this.cacheFactory.getMemoryCache();
        Element element = new Element(key.trim(), obj);
        if (isNotifyCacheReplicators && element.isSerializable()) {
            cache.put(element);
        } else {
            cache.put(element, true);
        }
        return true;
    }

    public boolean addMemoryCache(String key, Object obj, int timetolive,
            int timeunit) {
        return this.addMemoryCache(key, obj, timetolive, timeunit,
                true);
    }

    /**
     * Converts timetolive to seconds and always uses it as the element's idle time; it becomes the
     * live time only when it exceeds the cache's configured idle time. Example: with a configured
     * idle time of 300 s, 10 minutes becomes 600 and sets both live and idle time to 600, while 60
     * seconds sets only the idle time to 60.
     */
    public boolean addMemoryCache(String key, Object obj, int timetolive,
            int timeunit, boolean isNotifyCacheReplicators) {
        // 2 为分钟，3 为小时，其余按秒处理
        switch (timeunit) {
        case MINUTE:
            timetolive = timetolive * 60;
            break;
        case HOUR:
            timetolive = timetolive * 60 * 60;
            break;
        default:
            break;
        }

        Cache cache = this.cacheFactory.getMemoryCache();
        Element element = new Element(key.trim(), obj);
        if (cache.getCacheConfiguration().getTimeToIdleSeconds() < timetolive) {
            element.setTimeToLive(timetolive);
        }
        element.setTimeToIdle(timetolive);
        if (isNotifyCacheReplicators && element.isSerializable()) {
            cache.put(element);
        } else {
            cache.put(element, true);
        }
        return true;
    }

    /**
     * Applies the same seconds conversion and idle/live rule as addMemoryCache to an element
     * already present. It returns false when the key is absent, and the key is used as given,
     * without trimming.
     */
    public boolean setMemoryCacheTimeToLive(String key, int timetolive,
            int timeunit) {
        Cache cache = this.cacheFactory.getMemoryCache();
        Element element = cache.get(key);
        if (null == element) {
            return false;
        } else {
            switch (timeunit) {
            case MINUTE:
                timetolive = timetolive * 60;
                break;
            case HOUR:
                timetolive = timetolive * 60 * 60;
                break;
            default:
                break;
            }
            if (cache.getCacheConfiguration().getTimeToIdleSeconds() < timetolive) {
                element.setTimeToLive(timetolive);
            }
            element.setTimeToIdle(timetolive);
            return true;
        }
    }

    /**
     * Looks the key up untrimmed, while the add methods trim it, so an entry is found only by its
     * trimmed form; an absent key gives null.
     */
    public Object getMemoryCache(String key) {
        Cache cache = this.cacheFactory.getMemoryCache();
        Element element = cache.get(key);
        if (null != element) {
            return element.getObjectValue();
        } else {
            return null;
        }
    }

    public boolean removeMemoryCache(String key) {
        Cache cache = this.cacheFactory.getMemoryCache();
        return cache.remove(key);
    }

    public boolean isKeyInFileCache(String key) {
        Cache cache = this.cacheFactory.getFileCache();
        return cache.isKeyInCache(key.trim());
    }

    public boolean addFileCache(String key, FileCache fileCache)
            throws CacheException, FileNotFoundException, FileCopyFailException {
        return this.addFileCache(key, fileCache, true);
    }

    /**
     * tempPath must be non-empty. The method returns false when the key's lock is not taken within
     * 120 seconds, when the wait is interrupted, or when the earlier file cannot be deleted.
     */
    public boolean addFileCache(String key, FileCache fileCache,
            boolean isNotifyCacheReplicators) throws CacheException,
            FileNotFoundException, FileCopyFailException {
        if (null != tempPath && !"".equals(tempPath)) {

            boolean isNewLock = false;
            ReentrantLock lock = null;
            // One ReentrantLock per key is shared by concurrent callers. isNewLock marks the
            // caller that created it. The registry itself is the monitor, since equal keys may be
            // different String objects.
            synchronized (transformLockList) {
                if (!transformLockList.containsKey(key)) {
                    lock = new ReentrantLock();
                    transformLockList.put(key, lock);
                    isNewLock = true;
                } else {
                    lock = (ReentrantLock) transformLockList.get(key);
                }
            }

            try {
                if (!lock.tryLock(120000, TimeUnit.MILLISECONDS)) {
                    return false;
                }
            } catch (InterruptedException e1) {
                if (isNewLock) {
                    lock.unlock();
                    transformLockList.remove(key);
                }
                return false;
            }

            try {
                /*
                 * 重复传输时，直接将已存在的值赋给 fileCache。
                 */
                if (!isNewLock) {
                    // A caller that found the lock already registered has waited behind the caller
                    // that created it. If that caller's entry is now cached, its fields are copied
                    // into fileCache and nothing is written.
                    FileCache fc = getFileCache(key);
                    if (isKeyInFileCache(key) && null != fc) {
                        fileCache.setFileName(fc.getFileName());
                        fileCache.setFilePath(fc.getFilePath());
                        fileCache.setFileType(fc.getFileType());
                        fileCache.setDirkey(fc.getDirkey());
                        fileCache.setContent(fc.getContent());
                        fileCache.setSize(fc.getSize());
                        return true;
                    }
                }

                /*
                 * 重复传输时，先清除原文件。
                 */
                String oldPath = null;
                // Otherwise any existing entry's file is deleted, and emptied parent directories
                // are pruned the same way as in CacheEventListenerImpl. A failed delete returns
                // false before anything is written.
                FileCache fc = getFileCache(key);
                if (isKeyInFileCache(key) && null != fc) {
                    oldPath = fc.getFilePath();
                }
                if (null != oldPath && !"".equals(oldPath)) {
                    File f = new File(oldPath);
                    if (f.exists()) {
                        if (f.delete()) {
                            File p = f.getParentFile();
                            if (p.exists()) {
                                File[] fs = p.listFiles();
                                while (null != fs && fs.length == 0) {
                                    p.delete();
                                    p = p.getParentFile();
                                    if ("cache".equals(p.getName())) {
                                        break;
                                    }
                                    fs = p.listFiles();
                                }
                            }
                        } else {
                            return false;
                        }
                    }
                }

                /*
                 * 写文件。
                 */
                if (null == fileCache.getDirkey()
                        || "".equals(fileCache.getDirkey())) {
                    // Storing default in the value itself lets the dirkey search in queryFileCache
                    // find entries that were given no dirkey.
                    fileCache.setDirkey("default");
                }

                // 1 为文件路径，2 为字节数组，3 为输入流
                int fileType = fileCache.getFileType();
                // Each branch replaces fileCache with the written copy, whose filePath then points
                // inside the cache directory and whose size is the written length. An unmatched
                // type writes nothing and caches the value unchanged.
                switch (fileType) {
                case FileCache.TYPE_PATH:
                    if (null != fileCache.getFilePath()
                            && !"".equals(fileCache.getFilePath().trim())) {
                        try {
                            fileCache = doCopy(key, fileCache);
                        } catch (CacheException e) {
                            throw (CacheException) new CacheException()
                                    .initCause(e);
                        }
                    } else {
                        throw new CacheException("文件路径不能为空！");
                    }
                    break;
                case FileCache.TYPE_BYTES:
                    if (null == fileCache.getFileName()) {
                        throw new CacheException("文件名称不能为空！");
                    }
                    if (null == fileCache.getContent()) {
                        throw new CacheException("文件内容不能为空！");
                    }
                    fileCache = doWriteByteArray(key, fileCache);
                    // The bytes are dropped once written, so the cached value keeps only the path.
                    fileCache.setContent(null);
                    break;
                case FileCache.TYPE_STREAM:
                    if (null == fileCache.getFileName()) {
                        throw new CacheException("文件名称不能为空！");
                    }
                    if (null == fileCache.getContent()) {
                        throw new CacheException("文件内容不能为空！");
                    }
                    fileCache = doWriteStream(key, fileCache);
                    // doWriteStream has already read and closed the stream, so the stream is
                    // cleared from the cached value.
                    fileCache.setContent(null);
                    break;
                default:
                    break;
                }

                /*
                 * 写缓存。
                 */
                Cache cache = this.cacheFactory.getFileCache();
                Element element = new Element(key.trim(), fileCache);
                if (isNotifyCacheReplicators && element.isSerializable()) {
                    cache.put(element);
                } else {
                    cache.put(element, true);
                }
                return true;

            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalStateException e) {
                throw e;
            } catch (net.sf.ehcache.CacheException e) {
                throw e;
            } finally {
                // The lock is dropped from the registry once no thread holds it or waits for it,
                // so the registry does not keep one lock per key ever added.
                lock.unlock();
                // The check and removal run under the same registry monitor that guards lookup and
                // creation of the lock.
                synchronized (transformLockList) {
                    if (!lock.isLocked() && !lock.hasQueuedThreads()) {
                        transformLockList.remove(key);
                    }
                }
            }
        } else {
            throw new CacheException("缓存临时存放路径未曾设置，请设置文件缓存临时文件目录。");
        }
    }

    public boolean addFileCache(String key, FileCache fileCache,
            int timetolive, int timeunit) throws FileNotFoundException, 
            CacheException, FileCopyFailException {
        return this.addFileCache(key, fileCache, timetolive, timeunit, true);
    }

    /**
     * Converts timetolive to seconds and delegates the write, then reads the element back and
     * applies the idle/live rule of addMemoryCache. It returns false when the write fails or the
     * element is no longer present.
     */
    public boolean addFileCache(String key, FileCache fileCache,
            int timetolive, int timeunit, boolean isNotifyCacheReplicators) 
            throws FileNotFoundException, CacheException, FileCopyFailException {
        switch (timeunit) {
        case MINUTE:
            timetolive = timetolive * 60;
            break;
        case HOUR:
            timetolive = timetolive * 60 * 60;
            break;
        default:
            break;
        }

        Cache cache = this.cacheFactory.getFileCache();
        if (this.addFileCache(key, fileCache, isNotifyCacheReplicators)) {
            Element element = cache.get(key);
            if (null == element) {
                return false;
            } else {
                if (cache.getCacheConfiguration().getTimeToIdleSeconds() < timetolive) {
                    element.setTimeToLive(timetolive);
                }
                element.setTimeToIdle(timetolive);
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the same conversion and idle/live rule as setMemoryCacheTimeToLive, applied to the file
     * cache.
     */
    public boolean setFileCacheTimeToLive(String key, int timetolive,
            int timeunit) {
        Cache cache = this.cacheFactory.getFileCache();
        Element element = cache.get(key);
        if (null == element) {
            return false;
        } else {
            switch (timeunit) {
            case MINUTE:
                timetolive = timetolive * 60;
                break;
            case HOUR:
                timetolive = timetolive * 60 * 60;
                break;
            default:
                break;
            }
            if (cache.getCacheConfiguration().getTimeToIdleSeconds() < timetolive) {
                element.setTimeToLive(timetolive);
            }
            element.setTimeToIdle(timetolive);
            return true;
        }
    }

    /**
     * On a hit whose file still exists, the key directory's modification time is set to now, which
     * clearOverTimeFileCache reads as the last access. If the file has vanished, the entry is
     * removed and null is returned, the same result as a miss.
     */
    public FileCache getFileCache(String key) {
        Cache cache = this.cacheFactory.getFileCache();
        Element element = cache.get(key);
        if (null != element) {
            FileCache fc = (FileCache) element.getObjectValue();
            File f = new File(fc.getFilePath());
            if (f.exists()) {
                long currentTimeMillis = System.currentTimeMillis();
                f.getParentFile().setLastModified(currentTimeMillis);
                // 同组其他资源的刷新时间也要更新
                this.updateOtherFileWithSameDirKey(cache, f, currentTimeMillis);
                return fc;
            } else {
                this.removeFileCache(key);
                return null;
            }
        } else {
            return null;
        }
    }

    // 相差的小于(REFRESH_TIMES_INTERVAL=1h)，默认1小时，其他同组资源的刷新时间将进行同步
    private static long REFRESH_TIMES_INTERVAL = 60*60*1000L;
    /**
     * 同属于一个dirkey目录下的其他资源的刷新时间都应该是统一的
     */
    private void updateOtherFileWithSameDirKey(Cache cache,File f,long currentTimeMillis){
        // f sits in its key directory, and that sits in the dirkey directory whose children are
        // the key directories of the same group.
        File keyFile = f.getParentFile();
        File dirKeyFile = keyFile.getParentFile();
        if(EngineFixedCacheDirKeyDefine.isFixedCacheDirKey(dirKeyFile.getName())){
            return;
        }
        for (File file : dirKeyFile.listFiles()) {
            // Only sibling key directories untouched for more than an hour are refreshed: each is
            // read from the cache to renew its access, and its time is set to now. Example: a
            // sibling last touched 90 minutes ago is refreshed and one touched 30 minutes ago is
            // left; the accessed key's own directory was just stamped, so it is skipped.
            if(file.lastModified()+REFRESH_TIMES_INTERVAL<currentTimeMillis){
                cache.get(file.getName());
                file.setLastModified(currentTimeMillis);
            }
        }
    }
    
    public boolean removeFileCache(String key) {
        Cache cache = this.cacheFactory.getFileCache();
        return cache.remove(key);
    }

    /**
     * The file name defaults to the source's name, and the destination is buildPath(key, dirkey)
     * plus that name. The destination must resolve inside the cache directory, and any file
     * already there is replaced. On success filePath is switched to the copy, so the cached value
     * no longer refers to the source.
     */
    private FileCache doCopy(String key, FileCache file) 
            throws CacheException, FileNotFoundException, FileCopyFailException {
        File in = new File(file.getFilePath());
        if (null == file.getFileName()) {
            file.setFileName(in.getName());
        }
        String newPath = buildPath(key, file.getDirkey()) + file.getFileName();
        File out = new File(newPath);
        checkInCacheDir(out);
        if (out.exists()) {
            out.delete();
        }
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        try {
            out.createNewFile();
        } catch (IOException e) {
            throw (CacheException) new CacheException("文件：" + newPath + "创建异常。")
                    .initCause(e);
        }
        
        try {
            FileInputStream input = new FileInputStream(in);
            FileOutputStream output = new FileOutputStream(out);
            
            try{
                try {
                    byte[] buffer = new byte[2048];
                    int n = 0;
                    // Copies in 2048-byte chunks until read returns -1. A read or write failure
                    // deletes the partial copy before FileCopyFailException is thrown.
                    while (-1 != (n = input.read(buffer))) {
                        output.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    out.delete();
                    throw (FileCopyFailException) new FileCopyFailException("文件拷贝失败！").initCause(e);
                }finally{
                	try {
                		if(output!=null){
                			output.close();
                		}
                    } catch (IOException ioe) {
                        throw (CacheException) new CacheException("文件流关闭失败！").initCause(ioe);
                    }
                }
            } finally {
                try {
                	if(input!=null){
                		input.close();
                	}
                } catch (IOException ioe) {
                    throw (CacheException) new CacheException("文件流关闭失败！").initCause(ioe);
                }
            }
        } catch (FileNotFoundException e) {
            // A missing source surfaces here from the FileInputStream constructor, and the empty
            // destination created above is removed before rethrowing.
            out.delete();
            throw e;
        }
        file.setFilePath(newPath);
        file.setSize(out.length());
        return file;
    }

    /**
     * Writes the whole array in one call, so content must be a byte[]. The path rules match
     * doCopy.
     */
    private FileCache doWriteByteArray(String key, FileCache file) throws FileNotFoundException, CacheException {
        byte[] bts = (byte[]) file.getContent();

        String newPath = buildPath(key, file.getDirkey()) + file.getFileName();
        File out = new File(newPath);
        checkInCacheDir(out);
        if (out.exists()) {
            out.delete();
        }
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        FileOutputStream fstream = null;
        try {
        	out.createNewFile();
        	fstream = new FileOutputStream(out);
            fstream.write(bts);
        } catch(FileNotFoundException e){
            throw e;
        } catch (IOException ioe) {
            throw (CacheException) new CacheException("文件：" + newPath + "创建和写流异常。")
                    .initCause(ioe);
        } finally {
            if(null != fstream){
                try {
                    fstream.close();
                } catch (IOException ioe) {
                    throw (CacheException) new CacheException("文件流关闭失败！").initCause(ioe);
                }
            }
        }
        file.setFilePath(newPath);
        file.setSize(out.length());
        return file;
    }

    /**
     * content must be an InputStream. It is read to its end in 2048-byte chunks and then closed
     * here along with the output.
     */
    private FileCache doWriteStream(String key, FileCache file) throws CacheException {
        String newPath = buildPath(key, file.getDirkey()) + file.getFileName();
        File out = new File(newPath);
        checkInCacheDir(out);
        if (out.exists()) {
            out.delete();
        }
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        Object stream = file.getContent();
        FileOutputStream output = null;
        try {
            out.createNewFile();
            output = new FileOutputStream(out);
        } catch (IOException ioe) {
            throw (CacheException) new CacheException("文件：" + newPath + "创建异常。")
                    .initCause(ioe);
        }

        if (stream instanceof InputStream) {
            try {
                byte[] bs = new byte[2048];
                for (int ch = ((InputStream) stream).read(bs); ch != (-1); ch = ((InputStream) stream).read(bs)) {
                    output.write(bs, 0, ch);
                }
            } catch (IOException ioe) {
                throw (CacheException) new CacheException().initCause(ioe);
            } finally {
                try {
                    ((InputStream) stream).close();
                    if(null != output){
                        output.close();
                    }
                } catch (IOException ioe) {
                    throw (CacheException) new CacheException("流关闭失败！").initCause(ioe);
                }
            }
        } else {
            throw new CacheException("流对象类型应为：InputStream或其子类");
        }
        file.setFilePath(newPath);
        file.setSize(out.length());
        return file;
    }

    /**
     * 校验文件位于缓存目录之内。
     * 
     * @param out 待写入的缓存文件
     * @throws CacheException 文件不在缓存目录之内时抛出
     */
    private void checkInCacheDir(File out) throws CacheException {
        // Both paths are made canonical, so . and .. segments are resolved before comparing. The
        // trailing separator stops a sibling such as cache2 from matching a base ending in cache.
        // A key or file name whose ../ segments lead out of the base throws CacheException.
        try {
            String base = new File(tempPath).getCanonicalPath() + File.separator;
            if (!out.getCanonicalPath().startsWith(base)) {
                throw new CacheException("文件路径不在缓存目录内：" + out.getPath());
            }
        } catch (IOException ioe) {
            throw (CacheException) new CacheException("文件路径解析异常：" + out.getPath())
                    .initCause(ioe);
        }
    }

    /**
     * 创建缓存的物理基路径路径。
     * 
     * @param key 为文件生成对应文件夹的key信息
     * @param dirkey 为文件放置目录的key信息
     * @return 缓存的物理基路径路径
     */
    public String buildPath(String key, String dirkey) {
        // On first use tempPath itself is rewritten to end in /cache and that directory is
        // created. Afterwards getTempPath returns the extended path, and checkInCacheDir compares
        // against it.
        if (!tempPath.endsWith("/cache")) {
            if (!tempPath.endsWith("/")) {
                tempPath = tempPath + "/";
            }
            tempPath = tempPath + "cache";
            File f = new File(tempPath);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        if (null == dirkey || "".equals(dirkey)) {
            dirkey = "default";
        }
        String path = "";
        // Each of the fileDirLay levels takes the next two characters of dirkey; when dirkey is
        // used up exactly the level is zz, one leftover character plus z is used, and shorter keys
        // add nothing more. With two levels and tempPath /tmp: default gives
        // /tmp/cache/de/fa/default/key/, ab gives /tmp/cache/ab/zz/ab/key/, abc gives
        // /tmp/cache/ab/cz/abc/key/, and a gives /tmp/cache/az/a/key/.
        for (int i = 0; i < fileDirLay; i++) {
            if (dirkey.length() >= 2 * (i + 1)) {
                path += "/" + dirkey.substring(2 * i, 2 * (i + 1));
            } else if (dirkey.length() == 2 * i) {
                path += "/zz";
            } else if (dirkey.length() == 2 * i + 1) {
                path += "/" + dirkey.substring(dirkey.length() - 1, dirkey.length()) + "z";
            }
        }
        path += "/" + dirkey + "/" + key;
        path = tempPath + path + "/";
        return path;
    }

    /**
     * Searches with key and dirkey lowercased, either as exact matches or, when islike, as
     * case-insensitive patterns. A null argument adds no criterion, so two nulls match any entry.
     * The file cache needs a searchable attribute named dirkey, and at most 10 values are
     * returned.
     */
    public List<FileCache> queryFileCache(String key, String dirkey, boolean islike) {
        Query query = this.cacheFactory.getFileCache().createQuery();
        Attribute<String> attribute = 
                this.cacheFactory.getFileCache().getSearchAttribute("dirkey");
        Results results = null;
        if (islike) {
            if (null != key) {
                query.addCriteria(Query.KEY.ilike(key.toLowerCase()));
            }
            if (null != dirkey) {
                query.addCriteria(attribute.ilike(dirkey.toLowerCase()));
            }
        } else {
            if (null != key) {
                query.addCriteria(Query.KEY.eq(key.toLowerCase()));
            }
            if (null != dirkey) {
                query.addCriteria(attribute.eq(dirkey.toLowerCase()));
            }
        }

        results = query.maxResults(10).includeKeys().includeValues().execute();

        List<FileCache> filecachelist = new ArrayList<FileCache>();
        if (null != results) {
            for (Result result : results.all()) {
                FileCache f = (FileCache) result.getValue();
                filecachelist.add(f);
            }
        }
        return filecachelist;
    }

    /**
     * Walks path recursively. Each file's parent directory name is its cache key, and the later of
     * the file's and that directory's modification times counts as its last use. Entries older
     * than the factory's cutoff are removed from the file cache. Directories the factory reports
     * as compression-convert directories are passed to it instead of being walked.
     */
    public void clearOverTimeFileCache(String path) {
        File fp = new File(path);
        if (fp.exists()) {
            File[] roots = fp.listFiles();
            if (null != roots) {
                for (File root : roots) {
                    if (root.isDirectory()) {
                        File[] files = root.listFiles();
                        if (null != files) {
                            for (File file : files) {
                                if (file.isFile()) {
                                    String key = file.getParentFile().getName();
                                    long last =
                                            root.lastModified() > file.lastModified() 
                                            ? root.lastModified() : file.lastModified();
                                    if (last < this.cacheFactory.getDaysAgoTimeMillis()) {
                                        Cache cache = getFileCache();
                                        cache.remove(key.trim());
                                        logger.info("超时文件最后访问时间：" + new Date(last)
                                                + ",路径：" + file.getPath());
                                    }
                                } else if (file.isDirectory()) {
                                    if (this.cacheFactory.isCompressionConvertDir(file)) {
                                        this.cacheFactory.checkCompressionConvertFile(file);
                                    } else {
                                        clearOverTimeFileCache(file.getPath());
                                    }
                                }
                            }
                        }
                    } else {
                        // A file lying directly under path takes path's own name as its key and is
                        // compared against path's time.
                        String key = root.getParentFile().getName();
                        Cache cache = getFileCache();
                        long last = fp.lastModified() > root.lastModified() 
                                ? fp.lastModified() : root.lastModified();
                        if (last < this.cacheFactory.getDaysAgoTimeMillis()) {
                            cache.remove(key);
                            logger.info("超时文件最后访问时间：" + new Date(last)
                                    + ",路径：" + root.getPath());
                        }
                    }
                }
            }
        }
    }

    @Override
    public Cache getFileCache() {
        return this.cacheFactory.getFileCache();
    }

    @Override
    public Cache getMemoryCache() {
        return this.cacheFactory.getMemoryCache();
    }

    public void setEhcacheXml(String ehcacheXmlPath) {
        // The factory is built with the current tempPath, so with the no-argument constructor
        // setTempPath must be called first.
        this.cacheFactory = new CacheFactory(ehcacheXmlPath, tempPath);
    }

    /**
     * Sets how many two-character levels buildPath places above the dirkey directory; with 3,
     * dirkey default gives /de/fa/ul/default/key/.
     */
    public void setFileDirLay(int fileDirLay) {
        this.fileDirLay = fileDirLay;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    @Override
    public void destroy() {
        this.cacheFactory.destroy();
    }
}
