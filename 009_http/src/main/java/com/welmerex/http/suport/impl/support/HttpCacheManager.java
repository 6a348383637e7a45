/*
 * Implements validator-based and lifetime-based HTTP caching on top of ICacheManageService. An
 * HttpCacheEntry is kept in the memory cache under the request key, and any attachment file goes
 * in the file cache under the MD5 of that key. Before a request, getHttpRspCache may return a
 * fresh response outright, or setHeaders adds conditional headers from a stored entry; after the
 * response, saveDetails derives a lifetime and stores or drops the entry.
 * getNotModifiedHttpRspCache hands back a validator-backed response and evicts entries that no
 * longer qualify. The URLConnection and HttpClient call styles follow the same rules.
 */
package com.welmerex.http.suport.impl.support;

import com.welmerex.cache.CacheControl;
import com.welmerex.cache.EngineFixedCacheDirKeyDefine;
import com.welmerex.cache.ICacheManageService;
import com.welmerex.cache.bean.FileCache;
import com.welmerex.http.suport.IHttpRsp;
import com.welmerex.http.suport.bean.HttpHeader;
import com.welmerex.http.suport.bean.HttpRspDataBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.log4j.Logger;

public class HttpCacheManager {
    private static Logger logger = Logger.getLogger(HttpCacheManager.class);
    /**
     * Every public method returns early or does nothing while this is null, so caching stays off
     * until it is set.
     */
    private ICacheManageService cacheManagerService;

    public static final String USE_EXPIRES = "useExpires";
    private static final String MAX_AGE = "max-age";
    /**
     * Only setCache reads this; while it is false, the Cache-Control and Expires values are
     * ignored and maxAge stays null.
     */
    private boolean useExpires = false;

    public ICacheManageService getCacheManagerService() {
        return cacheManagerService;
    }

    public void setCacheManagerService(ICacheManageService cacheManagerService) {
        this.cacheManagerService = cacheManagerService;
    }

    /**
     * For status 200–299, reads the validator and expiry headers from the connection and stores
     * the response; for any other status, drops an entry that getNotModifiedHttpRspCache would
     * still return. Exceptions are logged as warnings and are not passed on.
     */
    public void saveDetails(URLConnection conn, String cacheKey, IHttpRsp httpRsp) {
        try {
            if (this.cacheManagerService == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("没有缓存管理服务，不做Http缓存处理");
                }
                return;
            }
            // Non-attachment bodies whose length CacheControl.canAddToCache rejects are not
            // cached; attachments skip this size check.
            if(httpRsp!=null && httpRsp.getHttpRspData().isAttachment()==false && !CacheControl.canAddToCache(httpRsp.getHttpRspData().getDataLength())){
                logger.info("字节数据长度过大，不做缓存处理，长度："+httpRsp.getHttpRspData().getDataLength());
                return;
            }
            int httpReturnCode = httpRsp.getStatusCode();
            if (isCacheable(httpReturnCode)) {
                String lastModified = conn.getHeaderField("Last-Modified");
                String expires = conn.getHeaderField("Expires");
                String etag = conn.getHeaderField("Etag");
                String cacheControl = conn.getHeaderField("Cache-Control");
                setCache(lastModified, cacheControl, expires, etag, httpRsp, cacheKey);
            } else {
                // That call already removes from memory any entry it rejects, so only a
                // still-returnable entry needs removing here, from both the memory cache and the
                // MD5-keyed file cache.
                IHttpRsp rsp = getNotModifiedHttpRspCache(cacheKey);
                if (rsp != null) {
                    logger.debug("业务系统返回错误响应，删除已有的失效缓存");
                    cacheManagerService.removeMemoryCache(cacheKey);
                    cacheManagerService.removeFileCache(md5CacheKey(cacheKey));
                }
            }
        } catch (Exception e) {
            logger.warn("HTTP缓存失败", e);
        }
    }

    /**
     * Same flow as the URLConnection variant, except that each header value is taken from the last
     * occurrence of that name in the HttpClient response.
     */
    public void saveDetails(HttpResponse response, String cacheKey, IHttpRsp httpRsp) {
        try {
            if (this.cacheManagerService == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("没有缓存管理服务，不做Http缓存处理");
                }
                return;
            }
            if(httpRsp!=null && httpRsp.getHttpRspData().isAttachment()==false && !CacheControl.canAddToCache(httpRsp.getHttpRspData().getDataLength())){
                logger.info("字节数据长度过大，不做缓存处理，长度："+httpRsp.getHttpRspData().getDataLength());
                return;
            }
            int httpReturnCode = httpRsp.getStatusCode();
            if (isCacheable(httpReturnCode)) {
                Header useExpiresHeader = response.getLastHeader(USE_EXPIRES);
                String lastModified = this.getHeader(response, "Last-Modified");
                String expires = this.getHeader(response, "Expires");
                String etag = this.getHeader(response, "Etag");
                String cacheControl = this.getHeader(response, "Cache-Control");

                setCache(lastModified, cacheControl, expires, etag, httpRsp, cacheKey);
            } else {
                IHttpRsp rsp = getNotModifiedHttpRspCache(cacheKey);
                if (rsp != null) {
                    logger.debug("业务系统返回错误响应，删除已有的失效缓存");
                    cacheManagerService.removeMemoryCache(cacheKey);
                    cacheManagerService.removeFileCache(md5CacheKey(cacheKey));
                }
            }
        } catch (Exception e) {
            logger.warn("HTTP缓存失败", e);
        }

    }

    /**
     * Turns a stored entry into conditional request headers: If-Modified-Since from Last-Modified
     * and If-None-Match from the ETag, each only when present. Nothing is set when the entry is
     * missing or its data is no longer available.
     */
    public void setHeaders(HttpRequestBase request, String cacheKey) {
        if (this.cacheManagerService == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("没有缓存管理服务，不做Http缓存处理");
            }
            return;
        }
        HttpCacheEntry entry = (HttpCacheEntry) cacheManagerService.getMemoryCache(cacheKey);
        if (logger.isDebugEnabled()) {
            logger.debug(request.getMethod() + "(OAH) " + cacheKey + " " + entry);
        }
        if (entry != null && entry.httpCacheIsAvailable()) {
            cacheManagerService.getFileCache(md5CacheKey(cacheKey));
            String lastModified = entry.getLastModified();
            if (lastModified != null) {
                request.setHeader("If-Modified-Since", lastModified);
            }
            String etag = entry.getEtag();
            if (etag != null) {
                request.setHeader("If-None-Match", etag);
            }
        }

    }

    /**
     * Same as the HttpClient variant, but each added header is also appended to requestHeaders so
     * the caller's record matches what is sent. addRequestProperty throws IllegalStateException
     * once the connection is open, so call this before connecting.
     */
    public void setHeaders(HttpURLConnection conn, String cacheKey, List<HttpHeader> requestHeaders) {
        if (this.cacheManagerService == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("没有缓存管理服务，不做Http缓存处理");
            }
            return;
        }
        HttpCacheEntry entry = (HttpCacheEntry) cacheManagerService.getMemoryCache(cacheKey);
        if (logger.isDebugEnabled()) {
            logger.debug(conn.getRequestMethod() + "(Java) " + cacheKey + " " + entry);
        }
        if (entry != null && entry.httpCacheIsAvailable()) {
            cacheManagerService.getFileCache(md5CacheKey(cacheKey));

            String lastModified = entry.getLastModified();
            if (lastModified != null) {
                conn.addRequestProperty("If-Modified-Since", lastModified);
                requestHeaders.add(new HttpHeader("If-Modified-Since", lastModified));
            }
            String etag = entry.getEtag();
            if (etag != null) {
                conn.addRequestProperty("If-None-Match", etag);
                requestHeaders.add(new HttpHeader("If-None-Match", etag));
            }
        }

    }

    /**
     * Returns a response that can be used without contacting the server. Only an entry with no
     * validators, a positive maxAge and available data qualifies; an entry with Last-Modified or
     * ETag returns null here because it goes through conditional headers instead.
     */
    public IHttpRsp getHttpRspCache(String cacheKey) {
        if (this.cacheManagerService == null) {
            return null;
        }
        HttpCacheEntry entry = (HttpCacheEntry) cacheManagerService.getMemoryCache(cacheKey);
        if (logger.isDebugEnabled()) {
            logger.debug("inCache " + cacheKey + " " + entry);
        }
        if (entry == null || entry.shouldDoHttpReqWithCacheHeader() || !entry.hasMaxAge() || !entry.httpCacheIsAvailable()) {
            return null;
        }
        cacheManagerService.getFileCache(md5CacheKey(cacheKey));

        logger.info("查询到http缓存:\r\nExpires=" + entry.getExpires() + "\r\ncacheKey=" + cacheKey + entry.getHttpRsp().toString());
        return entry.getHttpRsp();
    }

    /**
     * Returns the stored response of an entry that has a validator and available data. Any other
     * entry present is removed from the memory cache, so a second call for the same key returns
     * null.
     */
    public IHttpRsp getNotModifiedHttpRspCache(String cacheKey) {
        if (this.cacheManagerService == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("没有缓存管理服务，不做Http缓存处理");
            }
            return null;
        }
        HttpCacheEntry entry = (HttpCacheEntry) cacheManagerService.getMemoryCache(cacheKey);
        if (logger.isDebugEnabled()) {
            logger.debug("inCache " + cacheKey + " " + entry);
        }
        if (entry != null) {
            if (entry.shouldDoHttpReqWithCacheHeader() && entry.httpCacheIsAvailable()) {
                cacheManagerService.getFileCache(md5CacheKey(cacheKey));
                if (logger.isDebugEnabled()) {
                    logger.debug("http缓存有效，cacheKey：" + cacheKey);
                }
                return entry.getHttpRsp();
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("http缓存失效，删除缓存，cacheKey：" + cacheKey);
                }
                cacheManagerService.removeMemoryCache(cacheKey);
            }

        }
        return null;
    }

    /**
     * Derives maxAge before storing. With useExpires on, a cacheable Cache-Control containing
     * max-age wins: "public, max-age=600" yields 600 and Expires is ignored. Otherwise Expires
     * gives the seconds left, so a date 90 s ahead yields 90 and a past date gives a negative
     * value. With useExpires off, maxAge stays null and only the validators decide.
     */
    private void setCache(String lastModified, String cacheControl, String expires, String etag, IHttpRsp httpRsp, String cacheKey) {
        if (logger.isDebugEnabled()) {
            logger.debug("SET(both) " + cacheKey + " " + cacheControl + " "
                    + lastModified + " "
                    + " " + expires + " " + etag);
        }
        Long maxAge = null;
        if (useExpires) {
            if (shouldCache(cacheControl) && hasMaxAge(cacheControl)) {
                HttpHeader hdr = new HttpHeader("Cache-Control", cacheControl);
                HeaderElement[] elements = hdr.getElements();

                for (HeaderElement e : elements) {
                    if (MAX_AGE.equals(e.getName())) {
                        // A non-numeric value throws NumberFormatException, which reaches the
                        // catch in saveDetails, so nothing is stored.
                        maxAge = Long.parseLong(e.getValue());
                        setCache(lastModified, maxAge, etag, httpRsp, cacheKey);
                        return;
                    }
                }
                // Cache-Control decides alone; Expires is not consulted
                setCache(lastModified, maxAge, etag, httpRsp, cacheKey);
                return;
            }
            if (expires != null) {
                try {
                    Date expiresDate = DateUtils.parseDate(expires);
                    // Integer division truncates, so 1500 ms ahead gives 1; a date that cannot be
                    // parsed leaves maxAge null.
                    maxAge = (expiresDate.getTime() - System.currentTimeMillis()) / 1000;
                } catch (DateParseException e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Unable to parse Expires: '" + expires
                                + "' " + e);
                    }
                }
            }
        }
        setCache(lastModified, maxAge, etag, httpRsp, cacheKey);
    }

    /**
     * These are plain substring tests, so "no-cache" anywhere in the header, as in "public,
     * no-cache", makes it uncacheable; null is also uncacheable.
     */
    private boolean shouldCache(String cacheControl) {
        if (cacheControl == null) {
            return false;
        }
        if (cacheControl.contains("private")) {
            return false;
        }
        if (cacheControl.contains("no-cache")) {
            return false;
        }
        if (cacheControl.contains("no-store")) {
            return false;
        }
        return true;
    }

    /**
     * This is only a substring test; setCache still looks for an element named exactly max-age and
     * keeps maxAge null when none matches.
     */
    private boolean hasMaxAge(String cacheControl) {
        if (cacheControl == null) {
            return false;
        }
        return cacheControl.contains("max-age=");
    }

    /**
     * A positive maxAge is stored as a lifetime, passed as int seconds to both caches. Without
     * one, the entry is stored without a lifetime if a validator exists, and nothing is stored if
     * neither exists. For an attachment with a file path, the data is first copied into the file
     * cache and the response is pointed at that copy; if the copy fails, no memory entry is added.
     */
    private void setCache(String lastModified, Long maxAge, String etag, IHttpRsp httpRsp, String cacheKey) {
        if(maxAge!=null && maxAge>0){
            if (httpRsp.getHttpRspData().isAttachment() && httpRsp.getHttpRspData().getDataFilePath()!=null) {
                try {
                    FileCache fileCache = httpRspDataToFileCache(httpRsp.getHttpRspData());
                    cacheManagerService.addFileCache(md5CacheKey(cacheKey), fileCache, maxAge.intValue(), 1);
                    httpRsp.getHttpRspData().setDataFilePath(fileCache.getFilePath());
                } catch (Exception e) {
                    logger.error("拷贝协议缓存临时数据失败", e);
                    return;
                }
            }
            logger.info("保存http协议缓存数据，maxAge:"+maxAge+"秒");
            cacheManagerService.addMemoryCache(cacheKey,
                    new HttpCacheEntry(lastModified, maxAge, etag, httpRsp),  maxAge.intValue(), 1);
        } else if (lastModified != null || etag != null) {
            if (httpRsp.getHttpRspData().isAttachment() && httpRsp.getHttpRspData().getDataFilePath()!=null) {
                try {
                    FileCache fileCache = httpRspDataToFileCache(httpRsp.getHttpRspData());
                    cacheManagerService.addFileCache(md5CacheKey(cacheKey), fileCache);
                    httpRsp.getHttpRspData().setDataFilePath(fileCache.getFilePath());
                } catch (Exception e) {
                    logger.error("拷贝协议缓存临时数据失败", e);
                    return;
                }
            }
            logger.info("保存http协议缓存数据");
            cacheManagerService.addMemoryCache(cacheKey,
                    new HttpCacheEntry(lastModified, maxAge, etag, httpRsp));
        }
    }

    private FileCache httpRspDataToFileCache(HttpRspDataBean httpRspDataBean) throws IOException {
        // The file goes under the HTTP cache directory, named after the response's filename or
        // "temp" when it has none, with content read from the data stream.
        return new FileCache(EngineFixedCacheDirKeyDefine.HTTP_CACHE, (httpRspDataBean.getFilename() == null ? "temp" : httpRspDataBean.getFilename()), httpRspDataBean.getDataInputStream());
    }

    private String getHeader(HttpResponse response, String name) {
        Header hdr = response.getLastHeader(name);
        return hdr != null ? hdr.getValue() : null;
    }

    private boolean isCacheable(int responseCode) {
        // The range is inclusive: 200 and 299 are cacheable, 199 and 300 are not.
        return 299 >= responseCode && responseCode >= 200;
    }

    /**
     * File cache keys are the 32-character lowercase hex MD5 of the key's UTF-8 bytes, while the
     * memory cache uses the raw key.
     */
    private String md5CacheKey(String cacheKey) {
        return DigestUtils.md5Hex(cacheKey.getBytes(Charset.forName("UTF-8")));
    }


}
