package com.welmerex.http.suport.bean;

/**
 * 文件数据：内容类型、字符集、文件名与Content-Disposition。
 */
public abstract class FileDataBean extends DataBean {

	private static final long serialVersionUID = 1L;

	private String contentType;

	private String charset;

	private String filename;

	private String contentdisposition;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getContentdisposition() {
		return contentdisposition;
	}

	public void setContentdisposition(String contentdisposition) {
		this.contentdisposition = contentdisposition;
	}

}
