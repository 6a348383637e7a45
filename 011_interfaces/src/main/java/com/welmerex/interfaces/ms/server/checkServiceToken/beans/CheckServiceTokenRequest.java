/*
 * Request holding the access token to check. JAXB field access maps it to an access_token element
 * next to the inherited request fields.
 */
package com.welmerex.interfaces.ms.server.checkServiceToken.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>校验应用access_token请求</p>
 */
@XmlRootElement(name = "CheckServiceTokenRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class CheckServiceTokenRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The field name, underscore included, is the element name and gives the accessors their
	 * getAccess_token form.
	 */
	@XmlElement
	private String access_token;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
