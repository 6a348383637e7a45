package com.dramebex.mvctools.utils;

public class SystemConsoleLog {
	private static ConsoleLog consoleLog;

	/*
	 * Used to write the log information to the console.
	 */
	public static void log(String message) {
		// Created lazily on first use. Every later call reuses the same console log and its red
		// colour.
		if (consoleLog == null) {
			consoleLog = new ConsoleLog("系统日志",
					MvcResourceManager.getColor(MvcCommonUtil.toRGB("#FF0000")));
		}
		consoleLog.log(message, true);
	}
}
