/*
 * Names Windows versions as string constants; NEW_WIN_UNKNOWN_PREFIX ends in an underscore and is
 * a prefix, unlike the complete values.
 */
package com.dramebex.mvctools.utils;

public interface WindowsOsType {
	public static final String WINXP = "WINXP";
	public static final String WINVISTA = "WINVISTA";
	public static final String WIN7 = "WIN7";
	public static final String WIN8 = "WIN8";
	public static final String WIN10 = "WIN10";
	public static final String OLD_UNKNOWN = "UNKNOWN";
	public static final String NEW_WIN_UNKNOWN_PREFIX = "WIN_UNKNOWN_";
}
