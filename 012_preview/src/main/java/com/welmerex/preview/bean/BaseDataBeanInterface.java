package com.welmerex.preview.bean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据Data 接口类
 * 
 */
public interface BaseDataBeanInterface {

	/**
	 * 获取数据
	 */
	public byte[] getData() throws IOException;

	/**
	 * 获取InputStream
	 */
	public InputStream getDataInputStream() throws IOException;

	/**
	 * 是否存在数据
	 */
	public boolean isAvailable();

	/**
	 * 获取数据长度
	 */
	public long getDataLength();

	/**
	 * 将数据输出到OutputStream中
	 */
	public void writeTo(OutputStream outPut) throws IOException;
}
