/*
 * Holds one FTP listing entry: a flag for file versus directory, plus its full path and its name.
 * Until set, the flag is false and both strings are null, and the accessors do no checks.
 */
package com.welmerex.ftp.bean;

import java.io.Serializable;

public class FtpDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 是否为文件
	 */
	private boolean isfile = false;
	/**
	 * 文件或目录的FULL地址
	 */
	private String ftpFileAddr = null;
	/**
	 * 文件名称
	 */
	private String ftpFileName = null;

	public boolean isIsfile() {
		return isfile;
	}

	public void setIsfile(boolean isfile) {
		this.isfile = isfile;
	}

	public String getFtpFileAddr() {
		return ftpFileAddr;
	}

	/**
	 * set an full path dir or file
	 * @param filepath:文件的FULL 路径
	 */
	public void setFtpFileAddr(String filepath) {
		// Stores the path exactly as given, with no trimming or null check.
		this.ftpFileAddr = filepath;
	}

	public String getFtpFileName() {
		return ftpFileName;
	}

	public void setFtpFileName(String ftpFileName) {
		this.ftpFileName = ftpFileName;
	}
	
	
}
