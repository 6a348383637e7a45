/*
 * Carries one entry of the file cache: the dirkey that picks its folder, its name and path, and,
 * before it is written, its source as a path (TYPE_PATH) or as content held in the transient
 * content field. The path constructor and the stream constructor each set fileType to match. A
 * byte-array source has no constructor of its own and is built with the no-arg one plus
 * setFileType and setContent. Because content is transient, a serialized copy keeps only the
 * dirkey, name, path, type and size.
 */
package com.welmerex.cache.bean;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 文件缓存对象：缓存文件的目录key、文件名、路径，以及写入时的内容（路径、字节数组或输入流）
 */
public class FileCache implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文件来源为文件路径 */
	public static final int TYPE_PATH = 1;

	/** 文件来源为字节数组 */
	public static final int TYPE_BYTES = 2;

	/** 文件来源为输入流 */
	public static final int TYPE_STREAM = 3;

	/** 文件放置目录的key */
	private String dirkey;

	/** 文件名称 */
	private String fileName;

	/** 文件路径：写入前为来源文件，写入后为缓存文件 */
	private String filePath;

	/** 1 文件路径，2 字节数组，3 输入流 */
	private int fileType;

	/** 字节数组或输入流，写入缓存后清空 */
	private transient Object content;

	/** 文件大小（字节） */
	private long size;

	/**
	 * For byte-array sources; fileType stays 0 and content stays null until the setters are
	 * called.
	 */
	public FileCache() {
	}

	/**
	 * 以文件路径为来源
	 */
	public FileCache(String dirkey, String fileName, String filePath) {
		this.dirkey = dirkey;
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileType = TYPE_PATH;
	}

	/**
	 * 以输入流为来源
	 */
	public FileCache(String dirkey, String fileName, InputStream content) {
		this.dirkey = dirkey;
		this.fileName = fileName;
		this.content = content;
		this.fileType = TYPE_STREAM;
	}

	public String getDirkey() {
		return dirkey;
	}

	public void setDirkey(String dirkey) {
		this.dirkey = dirkey;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
