/*
 * Request to look up the latest client release. It carries packageName and version, plus the esn
 * and imsi values, all as strings on top of the inherited request fields. Nothing here checks
 * their format.
 */
package com.welmerex.interfaces.ms.server.clientLatestVersion.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

/**
 * 查询客户端最新版本请求。
 */
public class ClientLatestVersionRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	private String packageName;

	private String version;

	private String esn;

	private String imsi;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getEsn() {
		return esn;
	}

	public void setEsn(String esn) {
		this.esn = esn;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

}
