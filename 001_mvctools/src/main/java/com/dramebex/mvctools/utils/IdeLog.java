/*
 * Routes info, warning and error messages to the Eclipse platform log of a plugin's bundle, tagged
 * with its symbolic name; every public method funnels into one private method with status code 0.
 */
package com.dramebex.mvctools.utils;

import com.dramebex.mvctools.MvcActivator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * @Description 为插件统一打印日志，写入工作空间下.metadata\.log文件中。
 */
public class IdeLog {
	
	/**
	 * 调试信息。
	 * @param plugin
	 * @param message
	 */
	public static void info(Plugin plugin, String message) {
		log(plugin, message, null, IStatus.INFO, 0);
	}
	
	/**
	 * 警告信息。
	 * @param plugin
	 * @param message
	 */
	public static void warning(Plugin plugin, String message) {
		log(plugin, message, null, IStatus.WARNING, 0);
	}
	
	public static void error(Plugin plugin, Throwable t) {
		// The message is the throwable's own message, which may be null; the throwable itself is
		// still attached to the status.
		error(plugin, t.getMessage(), t);
	}
	
	public static void error(Plugin plugin, String message) {
		error(plugin, message, null);
	}
	
	public static void error(Plugin plugin, String message, Throwable t) {
		log(plugin, message, t, IStatus.ERROR, 0);
	}
	
	private static void log(Plugin plugin, String message, Throwable t, int serverity, int code) {
		// A null plugin falls back to the activator's default instance; if that is null too, the
		// entry is dropped without notice.
		if(plugin == null){
			plugin = MvcActivator.getDefault();	
		}
		
		if (plugin != null) {
			Bundle bundle = plugin.getBundle();
			Platform.getLog(bundle).log(new Status(serverity,bundle.getSymbolicName(),code,message,t));
		}
	}
}
