/*
 * Creates a single shared ConsoleLog with a fixed color on the first call and then sends every
 * message to it.
 */
package com.dramebex.mvctools.project.sync;

import com.dramebex.mvctools.utils.ConsoleLog;
import com.dramebex.mvctools.utils.MvcCommonUtil;
import com.dramebex.mvctools.utils.MvcResourceManager;

public class MvcServerConsoleLog {

	private static ConsoleLog consoleLog;

	public static void log(String logInfo) {
		if (consoleLog == null) {
			consoleLog = new ConsoleLog(" ", MvcResourceManager.getColor(MvcCommonUtil.toRGB("#556B2F")));
		}
		consoleLog.log(logInfo, true);
	}

}
