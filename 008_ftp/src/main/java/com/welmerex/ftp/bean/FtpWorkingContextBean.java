package com.welmerex.ftp.bean;

import java.io.Serializable;

/**
 * FTP连接设置：地址、端口、用户名、密码、超时（毫秒）、连接模式（0 主动，其余被动）、最大下载大小（MB）、控制编码。
 */
public class FtpWorkingContextBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip;

	private int port;

	private String username;

	private String password;

	private int timeout;

	private int ftpConnectionMode;

	private long maxdownloadsize;

	private String controlEncoding;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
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

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getFtpConnectionMode() {
		return ftpConnectionMode;
	}

	public void setFtpConnectionMode(int ftpConnectionMode) {
		this.ftpConnectionMode = ftpConnectionMode;
	}

	public long getMaxdownloadsize() {
		return maxdownloadsize;
	}

	public void setMaxdownloadsize(long maxdownloadsize) {
		this.maxdownloadsize = maxdownloadsize;
	}

	public String getControlEncoding() {
		return controlEncoding;
	}

	public void setControlEncoding(String controlEncoding) {
		this.controlEncoding = controlEncoding;
	}

}
