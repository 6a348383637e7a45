/*
 * Request for the app start notification. It carries appId and clientId as plain strings beside
 * the inherited request fields, and has no annotations or checks.
 */
package com.welmerex.interfaces.ms.server.appStartNotification.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

/**
 * 应用启动通知请求。
 */
public class AppStartNotificationRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	private String appId;

	private String clientId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

}
