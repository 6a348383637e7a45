/*
 * Carries the outcome of an SSO token check: error code and message, the token checked, its expiry
 * and its account. AccessTest expects errcode 0 with the account filled in for a known token, and
 * errcode 1 with an empty account for an unknown one.
 */
package com.welmerex.access.ssoauth;

import java.io.Serializable;

/**
 * SSO身份校验结果。
 */
public class SsoAuthResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errcode;

	private String errmsg;

	private String sso_token;

	private String expireTime;

	private String account;

	public String getErrcode() {
		return errcode;
	}

	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getSso_token() {
		return sso_token;
	}

	public void setSso_token(String sso_token) {
		this.sso_token = sso_token;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

}
