/*
 * Serializable description of a client release: id, name, version, os and download_url, plus its
 * own code and message strings. It has no annotations or constructors, so it is filled through its
 * setters, and every field starts as null.
 */
package com.welmerex.interfaces.ms.server.clientLatestVersion.beans;

import java.io.Serializable;

/**
 * 客户端最新版本信息。
 */
public class ClientBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clientId;

	private String clientName;

	private String clientVersion;

	private String os;

	private String download_url;

	/**
	 * code and message belong to this bean and are independent of resultCode and resultMessage on
	 * a response that wraps it.
	 */
	private String code;

	private String message;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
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
