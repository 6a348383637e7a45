/*
 * Request carrying one token string to verify, bound by JAXB field access to a token element
 * inside PostSsoCheckRequest.
 */
package com.welmerex.interfaces.ms.server.postssocheck.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>页面授信token校验请求</p>
 */
@XmlRootElement(name = "PostSsoCheckRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class PostSsoCheckRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	/**
	 * A null token leaves the token element out of the XML altogether.
	 */
	@XmlElement
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
