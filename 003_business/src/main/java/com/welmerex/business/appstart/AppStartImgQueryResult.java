/*
 * Holds the outcome of a startup-image lookup: the error code and message, plus the image's id,
 * URL and display window.
 */
package com.welmerex.business.appstart;

import java.io.Serializable;

/**
 * 应用启动图片查询结果。
 */
public class AppStartImgQueryResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errcode;

	private String errmsg;

	/**
	 * starttime and endtime are kept as the strings received. Nothing here parses or compares
	 * them, so a caller that checks the window must do so itself.
	 */
	private String starttime;

	private String endtime;

	private String id;

	private String url;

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

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
