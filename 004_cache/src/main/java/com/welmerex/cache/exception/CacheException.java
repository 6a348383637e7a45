/*
 * Checked exception for failed cache operations, with the usual constructors for a message, a
 * cause or both.
 */
package com.welmerex.cache.exception;

/**
 * 缓存操作异常
 */
public class CacheException extends Exception {
	private static final long serialVersionUID = 1L;

	public CacheException() {
		super();
	}

	public CacheException(String msg) {
		super(msg);
	}

	public CacheException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public CacheException(Throwable cause) {
		super(cause);
	}
}
