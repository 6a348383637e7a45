/*
 * Result of checking an access token, mapped by JAXB field access to code, message, servicelist
 * and expiresIn elements. Every field is null until set.
 */
package com.welmerex.interfaces.ms.server.checkServiceToken.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>access_token校验结果：code为"0"时有效；expiresIn为过期时刻（毫秒）</p>
 */
@XmlRootElement(name = "CheckServiceTokenBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class CheckServiceTokenBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private String code;

	@XmlElement
	private String message;

	/**
	 * A String array marshals as one servicelist element per entry, so a null or empty array
	 * writes no servicelist element at all.
	 */
	@XmlElement
	private String[] servicelist;

	/**
	 * Kept as a string, so comparing it with System.currentTimeMillis needs a parse first, for
	 * example Long.parseLong.
	 */
	@XmlElement
	private String expiresIn;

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

	public String[] getServicelist() {
		return servicelist;
	}

	public void setServicelist(String[] servicelist) {
		this.servicelist = servicelist;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

}
