/*
 * JAXB-bound reply to node registration. Beyond BaseInterfaceBean it carries only registerId,
 * marshalled as a <registerId> element and null until set or unmarshalled.
 */
package com.welmerex.interfaces.common.server.noderegister.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NodeRegisterResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeRegisterResponse extends BaseInterfaceBean {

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
