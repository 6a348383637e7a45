/*
 * Response describing a start image: its url and id, plus the stattime and endtime strings, next
 * to the inherited result code and message. Both times are kept as unparsed strings, so their
 * format is whatever the sender wrote.
 */
package com.welmerex.interfaces.ms.server.appStartImage.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

/**
 * 应用启动图片应答。
 */
public class AppStartImgResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	private String url;

	private String stattime;

	private String endtime;

	private String id;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStattime() {
		return stattime;
	}

	public void setStattime(String stattime) {
		this.stattime = stattime;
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

}
