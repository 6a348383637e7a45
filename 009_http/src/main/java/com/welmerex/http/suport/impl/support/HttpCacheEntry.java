/*
 * Holds one cached HTTP response together with its Last-Modified and ETag validators and an
 * optional lifetime in seconds. It answers the questions the cache manager asks: whether to
 * revalidate, whether a positive lifetime exists, and whether the stored response data is still
 * available.
 */
package com.welmerex.http.suport.impl.support;

import com.welmerex.http.suport.IHttpRsp;

import java.io.Serializable;
import java.util.Date;

public class HttpCacheEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String lastModified;
	private final Long maxAge; // in seconds
	private final String etag;
	private final IHttpRsp httpRsp;

	public HttpCacheEntry(String lastModified, Long maxAge, String etag,
			IHttpRsp httpRsp) {
		this.lastModified = lastModified;
		this.maxAge = maxAge;
		this.etag = etag;
		this.httpRsp = httpRsp;
	}

	public String getLastModified() {
		return lastModified;
	}

	public String getEtag() {
		return etag;
	}

	public String toString() {
		return lastModified + " " + etag;
	}

	public Long getMaxAge() {
		return maxAge;
	}

	/**
	 * Computed from the current time on each call, not from when the entry was stored: maxAge 60
	 * gives now plus 60000 ms, and a null maxAge gives null.
	 */
	public Date getExpires() {
		Date expires = null;
		if (maxAge != null) {
			expires = new Date(System.currentTimeMillis() + maxAge * 1000L);
		}
		return expires;
	}

	public IHttpRsp getHttpRsp() {
		return httpRsp;
	}

	public boolean shouldDoHttpReqWithCacheHeader() {
		return getLastModified() != null || getEtag() != null;
	}

	public boolean hasMaxAge() {
		return getMaxAge() != null && getMaxAge() > 0;
	}

	public boolean httpCacheIsAvailable() {
		return getHttpRsp() != null && getHttpRsp().getHttpRspData() != null
				&& getHttpRsp().getHttpRspData().isAvailable();
	}
}
