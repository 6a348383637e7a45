package com.welmerex.http.bean;

import java.io.Serializable;

/**
 * HTTP代理：地址、端口、用户名、密码。
 */
public class ProxyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String addr;

	private int port;

	private String username;

	private String password;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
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
