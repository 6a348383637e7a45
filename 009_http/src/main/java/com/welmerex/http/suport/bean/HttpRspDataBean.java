/*
 * Response body payload with one added flag saying whether the content is an attachment; the flag
 * is false by default.
 */
package com.welmerex.http.suport.bean;

/**
 * http应答数据类
 * 
 */
public class HttpRspDataBean extends FileDataBean {

	/**
	 * serialVersionUID long
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 应答数据是否是附件
	 */
	private boolean isAttachment = false;

	public HttpRspDataBean() {

	}

	public boolean isAttachment() {
		return isAttachment;
	}

	public void setAttachment(boolean isAttachment) {
		this.isAttachment = isAttachment;
	}

}
