/*
 * Request for an app's start image. It carries appId, dpi and clientId as plain strings beside the
 * inherited request fields. There are no annotations, so any binding uses defaults.
 */
package com.welmerex.interfaces.ms.server.appStartImage.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

/**
 * 应用启动图片请求。
 */
public class AppStartImgRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	private String appId;

	private String dpi;

	private String clientId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDpi() {
		return dpi;
	}

	public void setDpi(String dpi) {
		this.dpi = dpi;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

}
