/*
 * Writes timestamped lines to the plugin's console stream, optionally bringing the console into
 * view first; prefix and color are fixed for each instance.
 */
package com.dramebex.mvctools.utils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * 供插件主动调用输出Console日志
 * 
 */
public class ConsoleLog {

	private MessageConsoleStream stream;
	private String prefix;
	private Color color;
	
	/**
	 * 
	 * @param prefix
	 * 
	 * 		例如: &gt;
	 * 
	 * @param color
	 * 
	 * 		例如: SWTResourceManager.getColor(SWT.COLOR_BLUE)
	 */
	public ConsoleLog(String prefix, Color color) {
		this.prefix = prefix;
		this.color = color;
	}
	
	public void log(String message, boolean showConsole) {
		if (showConsole) {
			MvcConsoleFactory.showConsole();
		}
		// Passes the last stream back and keeps what the factory returns, so the field holds the
		// stream for the next call.
		stream = MvcConsoleFactory.getConsoleStream(stream, color);
		stream.println(MvcCommonUtil.getCurrentDateTime() + prefix + message);
	}
}
