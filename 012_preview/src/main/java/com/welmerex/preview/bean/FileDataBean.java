/*
 * Adds a file name to the data bean and can delete the backing file along with a folder it leaves
 * empty.
 */
package com.welmerex.preview.bean;

import java.io.File;

public class FileDataBean extends DataBean{

	private static final long serialVersionUID = 1L;
	
	private String filename = null;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	
	/**
	 * 清除文件，所在目录为空时一并删除
	 */
	public void removeFile() {
		// Without a path there is nothing on disk to delete.
		if ((dataFilePath == null) || (dataFilePath.length() == 0)) {
			return;
		}
		File file = new File(dataFilePath);
		File parentFile = file.getParentFile();
		if (file.exists()) {
			file.delete();
		}
		if (parentFile == null) {
			return;
		}
		// Only the immediate parent is removed, and only when listFiles reports it empty, so a
		// null listing leaves it; deleting /tmp/a/img/1.png may remove img but never a.
		File[] subFiles = parentFile.listFiles();
		if (subFiles != null && subFiles.length == 0) {
			parentFile.delete();
		}
	}
}
