/*
 * Holds the outcome of a startup-notification lookup: an error code, its message, and the
 * notification text itself in content, all kept as plain strings.
 */
package com.welmerex.business.appstart;

import java.io.Serializable;

/**
 * 应用启动通知查询结果。
 */
public class AppNotiQueryResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errcode;

	private String errmsg;

	private String content;

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
