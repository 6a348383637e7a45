/*
 * Reads a whole file into memory; an I/O failure is logged and turned into null, so callers check
 * for null instead of catching.
 */
package com.welmerex.common.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

/**
 * 文件读写
 */
public class IoUtil {

	private static Logger log = Logger.getLogger(IoUtil.class);

	/**
	 * @return 文件的全部字节，读取失败时为null
	 */
	public static byte[] readBinaryFile(String path) {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			log.error("读取文件失败：" + path, e);
			return null;
		}
	}
}
