/*
 * Pairs the AppInfo from a latest-version lookup with a result code and message. BusinessTest
 * expects code 0 with the newer release, and another code when no newer release exists.
 */
package com.welmerex.business.appmanage;

import java.io.Serializable;

/**
 * APP最新版本查询结果。
 */
public class AppQueryResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private AppInfo app;

	private String code;

	private String message;

	public AppInfo getApp() {
		return app;
	}

	public void setApp(AppInfo app) {
		this.app = app;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
