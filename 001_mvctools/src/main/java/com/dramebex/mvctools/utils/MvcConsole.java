/*
 * Defines the plug-in's log console: a MessageConsole whose view pages are read-only and whose
 * dispose does nothing, so removing it from the console view keeps it usable until shutdown frees
 * it.
 */
package com.dramebex.mvctools.utils;

import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.part.IPageBookViewPage;

/**
 * 方案控制台
 */
public class MvcConsole extends MessageConsole {

	public MvcConsole() {
		super("MvcTools日志控制台", null);
	}

	/**
	 * 创建控制台页面
	 */
	public IPageBookViewPage createPage(IConsoleView view) {
		MvcConsolePage page = new MvcConsolePage(this, view);
		page.setReadOnly();
		return page;
	}

	/**
	 * 移除控制台时不销毁，由shutdown负责释放
	 */
	protected void dispose() {
	}

	/**
	 * 关闭
	 */
	public void shutdown() {
		super.dispose();
	}
}
