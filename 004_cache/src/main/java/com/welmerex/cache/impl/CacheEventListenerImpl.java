/*
 * Deletes the file behind a FileCache value when its element is removed, evicted or expired, then
 * deletes any directories left empty above it. Eviction and expiry go through the removal handler;
 * put, update, remove-all and dispose do nothing.
 */
package com.welmerex.cache.impl;

import com.welmerex.cache.bean.FileCache;

import java.io.File;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

public class CacheEventListenerImpl implements CacheEventListener {

    public void dispose() {
    }

    public void notifyElementEvicted(Ehcache cache, Element element) {
        notifyElementRemoved(cache, element);
    }

    public void notifyElementExpired(Ehcache cache, Element element) {
        notifyElementRemoved(cache, element);
    }

    public void notifyElementPut(Ehcache cache, Element element) throws CacheException {

    }

    /**
     * Values that are not FileCache are ignored, and a file that is already gone leaves its
     * directories as they are.
     */
    public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
        if (element.getObjectValue() instanceof FileCache) {
            FileCache fc = (FileCache) element.getObjectValue();
            File f = new File(fc.getFilePath());
            if (f.exists()) {
                f.delete();
                File p = f.getParentFile();
                if (p.exists()) {
                    File[] fs = p.listFiles();
                    // Each pass deletes the current directory while it is empty and steps to its
                    // parent. The walk halts at a parent named cache, so the cache root that
                    // buildPath creates stays in place.
                    while (null != fs && fs.length == 0) {
                        p.delete();
                        p = p.getParentFile();
                        if ("cache".equals(p.getName())) {
                            break;
                        }
                        fs = p.listFiles();
                    }
                }
            }
        }
    }

    public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {

    }

    public void notifyRemoveAll(Ehcache cache) {

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
