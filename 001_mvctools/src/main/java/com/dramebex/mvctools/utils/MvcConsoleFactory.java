/*
 * Shows, hides and hands out streams for the single console held by the plug-in activator.
 * showConsole registers that console with the Eclipse console manager only if it is not already
 * listed, then brings it forward. closeConsole only unregisters it, which leaves it alive because
 * MvcConsole ignores dispose. getConsoleStream reuses an open stream or opens a new one on the
 * same console.
 */
package com.dramebex.mvctools.utils;

import com.dramebex.mvctools.MvcActivator;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * 方案控制台工厂
 */
public class MvcConsoleFactory implements IConsoleFactory {

	public void openConsole() {
		showConsole();
	}

	/**
	 * 显示Mvc控制台
	 */
	public static void showConsole() {
		MvcConsole console = MvcActivator.getDefault().getConsole();
		if (console != null) {
			IConsoleManager manager = ConsolePlugin.getDefault()
					.getConsoleManager();
			IConsole[] existing = manager.getConsoles();
			boolean exists = false;
			// Compares by identity and scans every entry, so a console already present is never
			// added a second time.
			for (int i = 0; i < existing.length; i++) {
				if (console == existing[i]) {
					exists = true;
				}
			}
			if (!exists) {
				manager.addConsoles(new IConsole[] { console });
			}
			manager.showConsoleView(console);
		}
	}

	/**
	 * 关闭Mvc控制台
	 */
	public static void closeConsole() {
		MvcConsole console = MvcActivator.getDefault().getConsole();
		IConsoleManager manager = ConsolePlugin.getDefault()
				.getConsoleManager();
		if (console != null) {
			manager.removeConsoles(new IConsole[] { console });
		}
	}

	/**
	 * 获取带颜色的控制台流
	 */
	public static MessageConsoleStream getConsoleStream(
			MessageConsoleStream currentStream, Color color) {

		MvcConsole console = MvcActivator.getDefault().getConsole();
		if (currentStream != null && !currentStream.isClosed()) {
			return currentStream;
		}

		final MessageConsoleStream newStream = console.newMessageStream();
		// The color is set later on the UI thread, so the stream can be returned before its color
		// is applied.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				newStream.setColor(color);
			}
		});
		return newStream;
	}
}
