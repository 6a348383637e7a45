/*
 * Carries a single registerId string as a JAXB root element named BaseInterfaceRequestBean. Field
 * access means the private field is mapped to XML, not the getter and setter.
 */
package com.welmerex.interfaces;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "BaseInterfaceRequestBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class BaseInterfaceRequestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private String registerId;

	public String getRegisterId() {
		return registerId;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

}
