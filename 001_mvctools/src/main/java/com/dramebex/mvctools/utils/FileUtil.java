/*
 * Copies files and directory trees, resolves resources inside an OSGi bundle to local files, and
 * checks file names and extensions. The File-to-File copy opens the source and hands it to the
 * stream-to-file copy, which creates parent directories and delegates to the stream-to-stream copy
 * that moves the bytes and closes both streams; copyFiles recurses through directories using the
 * File-to-File copy.
 */
package com.dramebex.mvctools.utils;

import com.dramebex.mvctools.MvcActivator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;

public final class FileUtil {

	/**
	 * 复制单个文件
	 * 
	 * @param sourceFile
	 *            文件全路径
	 * @param targetFile
	 *            复制目标文件全路径
	 */
	public static void copyFile(File sourceFile, File targetFile) {

		// .jar 文件优先使用加密库目录中的同名文件
		String encrypLibDir = MvcActivator.getEncrypLibDir();
		// A .jar is swapped for the file of the same name in the activator's encrypted-library
		// directory when one exists there, before the same-path check.
		if (sourceFile.getName().endsWith(".jar") && new File(encrypLibDir+File.separator+sourceFile.getName()).exists()) {
			sourceFile = new File(encrypLibDir+File.separator+sourceFile.getName());
		}

		// 目标文件与原文件相同，就不复制
		if (sourceFile.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
			return;
		}

		// A missing source is skipped without logging; the opened input stream is closed further
		// down by the stream-to-stream copy.
		if (sourceFile.exists()) { // 文件存在时
			FileInputStream fis;
			try {
				fis = new FileInputStream(sourceFile);
				copyFile(fis, targetFile);
			} catch (FileNotFoundException e) {
				IdeLog.error(MvcActivator.getDefault(), e);
				return;
			}

		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param is
	 *            输入流
	 * @param targetFile
	 *            复制目标文件全路径
	 */
	public static void copyFile(InputStream is, File targetFile) {
		//输出流的文件夹不存在的，就创建的文件夹
		FileUtil.mkdirParents(targetFile);
		try {
			copyFile(is, new FileOutputStream(targetFile));
		} catch (FileNotFoundException e) {
			IdeLog.error(MvcActivator.getDefault(), e);
			// Only on this failure path does this method close the input itself, since the
			// delegate that normally closes it was never reached.
			try {
				is.close();
			} catch (IOException e1) {
				IdeLog.error(MvcActivator.getDefault(), e1);
			}
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param is
	 *            输入流
	 * @param os
	 *            输出流
	 */
	public static void copyFile(InputStream is, OutputStream os) {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			bis = new BufferedInputStream(is);
			bos = new BufferedOutputStream(os);

			byte[] buffer = new byte[4096];
			// Reads up to 4096 bytes per pass until end of stream; both streams are closed in the
			// finally block even after a read or write error, which is only logged.
			for (int len = -1; (len = bis.read(buffer)) != -1;) {
				bos.write(buffer, 0, len);
			}

			bos.flush();
		} catch (IOException e) {
			IdeLog.error(MvcActivator.getDefault(), e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					IdeLog.error(MvcActivator.getDefault(), e);
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					IdeLog.error(MvcActivator.getDefault(), e);
				}
			}
		}
	}

	/**
	 * 按照filter进行文件复制
	 * 
	 * @param sourceFiles
	 *            原文件列表
	 * @param targetDir
	 *            目标全路径
	 * @param filenameFilter
	 *            过滤器
	 */
	public static void copyFiles(File[] sourceFiles, File targetDir,
			FilenameFilter filenameFilter) {
		// The filter applies only to children listed from directories, not to this top-level
		// array.
		if (sourceFiles == null || sourceFiles.length == 0) {
			return;
		}
		// 目标文件夹不存在，则创建
		targetDir.mkdirs();

		for (File sourceFile : sourceFiles) {

			if (sourceFile.isFile()) {
				// 文件则复制
				copyFile(sourceFile, new File(targetDir, sourceFile.getName()));

			}
			if (sourceFile.isDirectory()) {
				// 按filter过滤出的文件列表
				File[] subSourceFiles = sourceFile.listFiles(filenameFilter);
				// 空文件夹
				if (subSourceFiles.length == 0) {
					new File(targetDir, sourceFile.getName()).mkdir();
				}
				// 递归
				copyFiles(subSourceFiles, new File(targetDir, sourceFile
						.getName()), filenameFilter);
			}
		}
	}

	/**
	 * 创建全部祖先目录
	 * 
	 * @param file
	 *            文件全路径
	 */
	public static void mkdirParents(File file) {
		File parent = file.getParentFile();
		if(!parent.exists()){
			parent.mkdirs();
		}
	}

	public static URL getBundleResource(Bundle bundle, String path) {
		URL url = null;
		try {
			// toFileURL turns a bundle entry into a file: URL, which the absolute-path method
			// below converts to a File; an IOException leaves the result null.
			url = FileLocator.toFileURL(bundle.getResource(path));
		} catch (IOException e) {
			IdeLog.error(MvcActivator.getDefault(), e);
		}
		return url;
	}
	
	public static InputStream getBundleResourceInputStream (Bundle bundle, String path) {
		InputStream is = null;
		try {
			is = getBundleResource(bundle, path).openStream();
		} catch (IOException e) {
			IdeLog.error(MvcActivator.getDefault(), e);
		}
		return is;
	}
	
	public static String getBundleResourceAbsolutePath(Bundle bundle, String path) {
		String absolutePath = null;
		try {
			File file = new File(getBundleResource(bundle, path).toURI());
			absolutePath = file.getAbsolutePath();
		} catch (URISyntaxException e) {
			IdeLog.error(MvcActivator.getDefault(), e);
		}
		return absolutePath;
	}
	
	/**
	 * 
	 * @param input
	 * @return 是否合法的文件名称
	 */
	public static boolean isValidFileName(String input) {
		// A single character may be anything but whitespace, a dot or one of \ / : * ? " < > |.
		// Longer names must not start with whitespace or those characters, may hold plain spaces
		// inside, and must not end in whitespace or a dot: ".project" and "a b" pass, " a" and
		// "name." fail.
		if (input == null || input.length() > 255) return false;
		// One character is a name too: it must then be a valid last character.
		return input.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]|[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$");
	}

	/**
	 * 判断文件否需加密
	 */
	public static boolean isNeedEncrypt(String path) {
		// The extension check is case-sensitive, so "index.HTML" returns false.
		if (! (path.endsWith(".html") 
				|| path.endsWith(".htm") 
				|| path.endsWith(".js") 
				|| path.endsWith(".css") 
				|| path.endsWith(".uixml") 
				|| path.endsWith(".xhtml"))) {
			return false;
		}
		return true;
	}
}
