/*
 * A serializable JAXB bean describing one service address: the node type it belongs to, its URL
 * and a version, all plain strings with no checks. It is the element type of
 * GetServiceUrlResponse's list, and its root-element annotation also lets it be marshalled on its
 * own.
 */
package com.welmerex.interfaces.common.server.getserviceurl.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>服务地址信息</p>
 */
@XmlRootElement(name="ServicesURLInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServicesURLInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@XmlElement
	private String nodeType;
	
	@XmlElement
	private String serviceURL;
	
	@XmlElement
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNodeType() {
		return nodeType;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
}
