/*
 * Checked exception signalling a failed file copy, which the file-cache add methods declare.
 * getUnderlyingException returns the cause, and toString appends the cause's text when one is set.
 */
package com.welmerex.cache.exception;

public class FileCopyFailException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileCopyFailException() {
		super();
	}

	public FileCopyFailException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public FileCopyFailException(String msg) {
		super(msg);
	}

	public FileCopyFailException(Throwable cause) {
		super(cause);
	}
	
	public Throwable getUnderlyingException() {
		return getCause();
	}

	public String toString() {
		Throwable cause = getUnderlyingException();
		// Skips the cause when it is missing or is this same exception, so the text does not
		// repeat itself.
		if (cause != null && cause != this) {
			return super.toString() + " [See nested exception: " + cause + "]";
		} else {
			return super.toString();
		}
	}

}
