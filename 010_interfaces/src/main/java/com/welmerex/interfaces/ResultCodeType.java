/*
 * Holds result codes as strings: success "1", error "0", invalid registerId "-1".
 */
package com.welmerex.interfaces;

public final class ResultCodeType {
	public static final String SUCCESS = "1";
	public static final String ERROR = "0";
	public static final String REGISTERID_INVALID = "-1";
}
