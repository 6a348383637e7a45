package com.welmerex.ftp.bean;

import java.io.Serializable;

/**
 * 下载的文件：FTP上的文件名与本地临时文件路径。
 */
public class FtpFileDataBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String filename;

	private String dataFilePath;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDataFilePath() {
		return dataFilePath;
	}

	public void setDataFilePath(String dataFilePath) {
		this.dataFilePath = dataFilePath;
	}

}
