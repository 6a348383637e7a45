/*
 * Describes a client application release: its id, name, version, target OS and download address.
 * BusinessTest reads version, appname and download_url from it after a latest-version query. For
 * an unknown app it expects an empty version rather than a null app.
 */
package com.welmerex.business.appmanage;

import java.io.Serializable;

/**
 * APP信息。
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;

	private String appname;

	private String version;

	private String os;

	private String download_url;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

}
