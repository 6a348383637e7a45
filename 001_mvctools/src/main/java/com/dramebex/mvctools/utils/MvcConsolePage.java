/*
 * Supplies the page shown for an MvcConsole in a console view, inheriting all of its behaviour
 * from IOConsolePage.
 */
package com.dramebex.mvctools.utils;

import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.internal.console.IOConsolePage;

/**
 * Mvc控制台页面
 */
@SuppressWarnings("restriction")
public class MvcConsolePage extends IOConsolePage {

	public MvcConsolePage(MvcConsole console, IConsoleView view) {
		super(console, view);
	}
}
