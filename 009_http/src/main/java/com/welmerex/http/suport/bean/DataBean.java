/*
 * Holds a payload that lives either in a byte array or in a file named by a path, and reads it the
 * same way in both cases. Every accessor applies one rule: the in-memory array wins whenever it is
 * set, and the file is used only when the array is null and a path is present. Setting data
 * therefore hides the file without clearing the path.
 */
package com.welmerex.http.suport.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public abstract class DataBean implements Serializable {

	/**
	 * serialVersionUID long
	 */
	private static final long serialVersionUID = 1L;
	protected byte[] data = null;
	protected String dataFilePath = null;

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getDataFilePath() {
		return dataFilePath;
	}

	public void setDataFilePath(String dataFilePath) {
		this.dataFilePath = dataFilePath;
	}

	/**
	 * Reads the whole file into a fresh array on every call without storing it in data. A missing
	 * file throws FileNotFoundException, and with neither source set the result is null.
	 */
	public byte[] getData() throws IOException {
		//如果存在文件路径，且data属性没有赋值
		//则采用文件路径
		//否则直接从内存字节数组里面取
		if (dataFilePath != null && this.data == null) {
			FileInputStream in = null;
			ByteArrayOutputStream out = null;
			byte[] data = null;
			try {
				in = new FileInputStream(new File(dataFilePath));
				out = new ByteArrayOutputStream();
				byte[] temp = new byte[1024];
				int len = 0;
				while ((len = in.read(temp)) != -1) {
					out.write(temp, 0, len);
				}
				out.flush();
				data = out.toByteArray();
			} finally {
				if(out != null){
					out.close();
				}
				if(in != null){
					in.close();
				}
			}
			return data;
		} else {
			return this.data;
		}
	}

	/**
	 * The caller owns the returned stream and must close it; null means there is no data at all.
	 */
	public InputStream getDataInputStream() throws IOException {
		//如果存在文件路径，且data属性没有赋值
		//则采用文件路径
		//否则直接从内存字节数组里面取
		if (dataFilePath != null && data == null) {
			return new FileInputStream(new File(dataFilePath));
		} else {
			if (data == null) {
				return null;
			} else {
				return new ByteArrayInputStream(data);
			}
		}
	}
	
	public boolean isAvailable() {
		if (dataFilePath != null && data == null) {
			File file = new File(dataFilePath);
			if (file.exists()) {
				return true;
			}else{
				return false;
			}
		} else {
			if (data == null) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * File.length gives 0 for a missing file, so 0 is returned both when there is no data and when
	 * the file is absent.
	 */
	public long getDataLength() {
		if (dataFilePath != null && data == null) {
			File file = new File(dataFilePath);
			return file.length();
		} else {
			if (data != null) {
				return data.length;
			}
		}
		return 0;
	}
	
	/**
	 * Copies the payload in 1024-byte chunks; the source stream is closed here, but out is left
	 * open for the caller.
	 */
	public void writeTo(OutputStream out) throws IOException {
		InputStream in = getDataInputStream();
		if (in == null) {
			return;
		}
		try {
			byte[] tempData = new byte[1024];
			int len = 0;
			while ((len = in.read(tempData)) != -1) {
				out.write(tempData, 0, len);
			}
			out.flush();
		} finally {
			if(in != null){
				in.close();
			}
		}
	}
}
