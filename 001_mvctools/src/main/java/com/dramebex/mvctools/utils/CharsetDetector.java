/*
 * Detects the character set of a byte array through one shared, eagerly built cpdetector proxy
 * that holds a Unicode detector followed by a JChardet detector.
 */
package com.dramebex.mvctools.utils;

import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 检测器
 *
 */
public final class CharsetDetector {

	private CodepageDetectorProxy detector = null;
	
	private CharsetDetector(){
		detector = CodepageDetectorProxy.getInstance();
		// 按顺序添加
		detector.add(UnicodeDetector.getInstance());
		detector.add(JChardetFacade.getInstance());
	}
	
	private static CharsetDetector instance = new CharsetDetector();
	
	public static CharsetDetector getInstance(){
		return instance;
	}
	
	
	/**
	 * Wraps the whole array in a stream and lets the proxy read up to data.length bytes, so the
	 * entire content is examined.
	 */
	public Charset dectect(byte[] data) throws IOException {
		// 检测编码
		return detector.detectCodepage(new ByteArrayInputStream(data), data.length);
	}
	
}
