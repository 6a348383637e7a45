/*
 * JAXB request body naming which container and microservice to report status for, on top of the
 * fields inherited from BaseInterfaceRequestBean.
 */
package com.welmerex.interfaces.ms.client.getservicestatus.bean;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetServiceStatusRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetServiceStatusRequest extends BaseInterfaceRequestBean {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * With field access, each annotated field binds to a child element named after the field, such
	 * as containerId; the getters and setters play no part in binding.
	 */
	@XmlElement
	private String containerId;
	@XmlElement
	private String microServiceId;
	
	public String getContainerId() {
		return containerId;
	}
	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}
	public String getMicroServiceId() {
		return microServiceId;
	}
	public void setMicroServiceId(String microServiceId) {
		this.microServiceId = microServiceId;
	}
	
}
