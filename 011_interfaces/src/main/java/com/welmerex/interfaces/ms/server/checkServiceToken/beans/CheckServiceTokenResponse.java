/*
 * A JAXB root element for the token-check reply, wrapping one CheckServiceTokenBean read and
 * written through FIELD access.
 */
package com.welmerex.interfaces.ms.server.checkServiceToken.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CheckServiceTokenResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class CheckServiceTokenResponse extends BaseInterfaceBean {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The element name is fixed in lowercase, so the wire format does not follow the Java field
	 * name, and renaming this attribute changes what clients must parse.
	 */
	@XmlElement(name = "checkservicetokenbean")
	private CheckServiceTokenBean checkservicetokenbean;

	public CheckServiceTokenBean getCheckservicetokenbean() {
		return checkservicetokenbean;
	}

	public void setCheckservicetokenbean(CheckServiceTokenBean checkservicetokenbean) {
		this.checkservicetokenbean = checkservicetokenbean;
	}
		
}
