/*
 * Carries an FTP operation's outcome as a flag and a message; the flag starts true, so an unset
 * bean reads as success with a null message.
 */
package com.welmerex.ftp.bean;

import java.io.Serializable;

public class FtpResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 操作结果
	 */
	private boolean resultStat = true;
	/**
	 * 结果信息
	 */
	private String msg = null;

	public boolean getResultStat() {
		return resultStat;
	}

	public void setResultStat(boolean resultStat) {
		this.resultStat = resultStat;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
