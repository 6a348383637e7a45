/*
 * Holds the result code and description that every response bean inherits. With field access, JAXB
 * maps the two private fields straight to resultCode and resultMessage elements, so binding does
 * not go through the getters and setters.
 */
package com.welmerex.interfaces;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 所有应答的基类：结果码（见 ResultCodeType，"1" 成功，"0" 失败）与结果描述。
 */
@XmlRootElement(name = "BaseInterfaceBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class BaseInterfaceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 结果码
	 */
	@XmlElement
	private String resultCode;

	/**
	 * 结果描述
	 */
	@XmlElement
	private String resultMessage;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

}
