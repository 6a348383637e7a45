/*
 * Copies, deletes and zips plain java.io files for the deploy and export steps. Copying and
 * zipping walk a directory tree recursively. The caller filters the top-level array, and the
 * FilenameFilter is applied to the children of every subdirectory. Deletion is depth-first,
 * emptying each directory before removing it.
 */
package com.dramebex.mvctools.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.eclipse.core.resources.IProject;

/**
 * 文件与目录操作：复制（基于FileUtil）、删除、打包
 */
public class FileTools {

	/**
	 * A null path is reported as missing instead of throwing.
	 */
	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 删除目录及其下所有内容
	 */
	public static void deleteDirectory(String dir) {
		delDirectiory(new File(dir));
	}

	public static void delFile(File file) {
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 删除目录及其下所有内容
	 */
	public static void delDirectiory(File dir) {
		// listFiles gives null when dir is not a readable directory, so a missing dir falls
		// through to a delete that simply does nothing.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					delDirectiory(child);
				} else {
					child.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * 删除临时目录（不存在时什么也不做）
	 */
	public static void delDirectioryTemplate(File dir) {
		if (dir.exists()) {
			delDirectiory(dir);
		}
	}

	public static void newFolder(String path) {
		new File(path).mkdirs();
	}

	/**
	 * 把文件与目录复制到目标目录下，子目录按filter过滤
	 * 
	 * @param files 要复制的文件与目录，可为null
	 * @param cover 目标文件已存在时是否覆盖
	 */
	public static void copyDirectiory(File[] files, String targetDir, FilenameFilter filter, boolean cover) throws IOException {
		// listFiles returns null for a non-directory or after an I/O error, so a null array is
		// treated as nothing to copy.
		if (files == null) {
			return;
		}
		File target = new File(targetDir);
		if (!target.isDirectory() && !target.mkdirs()) {
			throw new IOException("无法创建目录：" + targetDir);
		}
		for (File file : files) {
			File dest = new File(target, file.getName());
			if (file.isDirectory()) {
				// The recursive call creates dest as a directory even when the filter leaves it no
				// children.
				copyDirectiory(file.listFiles(filter), dest.getPath(), filter, cover);
			} else if (cover || !dest.exists()) {
				FileUtil.copyFile(file, dest);
			}
		}
	}

	/**
	 * 导出项目时把文件复制到打包目录，同copyDirectiory
	 */
	public static void copyDirectioryExportZip(IProject project, File[] files, String targetDir, FilenameFilter filter, boolean cover) throws IOException {
		copyDirectiory(files, targetDir, filter, cover);
	}

	/**
	 * 把文件与目录写入zip，条目名以base开头，子目录按filter过滤
	 */
	public static void getZipFromDir(File[] files, ZipOutputStream zipOut, String base, FilenameFilter filter) throws IOException, URISyntaxException {
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Nested entries get the base plus the directory name and a slash, for example
				// pages/ and then pages/list.jsp, so zip paths stay relative to the base of the
				// first call.
				String dir = base + file.getName() + "/";
				zipOut.putNextEntry(new ZipEntry(dir));
				zipOut.closeEntry();
				getZipFromDir(file.listFiles(filter), zipOut, dir, filter);
			} else {
				zipOut.putNextEntry(new ZipEntry(base + file.getName()));
				// Each file is read whole into memory before it is written to its entry.
				zipOut.write(Files.readAllBytes(file.toPath()));
				zipOut.closeEntry();
			}
		}
	}

	/**
	 * 把单个文件写入zip
	 */
	public static void getZipFromFile(File file, ZipOutputStream zipOut) throws IOException, URISyntaxException {
		getZipFromDir(new File[] { file }, zipOut, "", null);
	}

	/**
	 * @return 文件内容，读取失败时为null
	 */
	public static byte[] readBytesFromFile(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			LogUtil.exceptionLog(e);
			return null;
		}
	}
}
