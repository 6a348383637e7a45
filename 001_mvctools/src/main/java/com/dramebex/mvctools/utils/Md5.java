/*
 * Hashes text, encoded in the given charset, with MD5 into 32 lowercase hex characters, and
 * rethrows any failure, such as an unknown charset, as IllegalArgumentException.
 */
package com.dramebex.mvctools.utils;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class Md5 {

	/**
	 * @return 文本按charset编码后的MD5，32位小写十六进制
	 */
	public static String encode(String text, String charset) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(charset))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
