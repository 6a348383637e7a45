/*
 * A request bean holding an app id and a default image file path for the parameter-config call;
 * both strings stay null until set, and nothing here checks them.
 */
package com.welmerex.interfaces.ms.server.appParamConfig.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

public class AppParamConfigRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	private String appId;
	
	private String defaultImageFilePath;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDefaultImageFilePath() {
		return defaultImageFilePath;
	}

	public void setDefaultImageFilePath(String defaultImageFilePath) {
		this.defaultImageFilePath = defaultImageFilePath;
	}
}
