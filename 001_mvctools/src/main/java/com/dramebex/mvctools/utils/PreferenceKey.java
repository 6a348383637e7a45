/*
 * Holds shared string constants for preference keys and project nature IDs, including the JDT Java
 * nature ID, plus four distinct int constants numbered 0 to 3.
 */
package com.dramebex.mvctools.utils;

public final class PreferenceKey {
	public static final String LOCAL_IP = "local_ip";
	public static final String INNER_SERVER_PATH_KEY = "com.welmerex.maide.editors.exmobi.server.path";
	public static final String EXPORT_SERVER_OPEN_DIR = "export_server_open_dir";
	public static final String MVC_NATURE_ID = "com.dramebex.mvctools.mvcNature";
	public static final String JAVA_NATURE_ID = "org.eclipse.jdt.core.javanature";
	
	public static final int GAEA = 0;
	public static final int XPUSH = 1;
	public static final int OTHER = 2;
	public static final int BCS = 3;
}
