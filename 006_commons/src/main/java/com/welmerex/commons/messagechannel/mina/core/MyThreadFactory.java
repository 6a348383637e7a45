/*
 * Gives every thread it creates the same fixed name, taken from the constructor, so all threads of
 * one pool share that name.
 */
package com.welmerex.commons.messagechannel.mina.core;

import java.util.concurrent.ThreadFactory;

/**
 * 以指定名称创建线程的线程工厂
 */
public class MyThreadFactory implements ThreadFactory {
	private String threadName = null;

	public MyThreadFactory(String threadName) {
		this.threadName = threadName;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, threadName);
	}
}
