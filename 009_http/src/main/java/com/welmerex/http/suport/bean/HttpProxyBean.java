package com.welmerex.http.suport.bean;

import java.io.Serializable;

/**
 * HTTP代理：主机、端口、用户名、密码。
 */
public class HttpProxyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String host;

	private int port;

	private String username;

	private String password;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
