/*
 * JAXB-bound registration request that a node sends, carrying its identity, credentials, version
 * and several URLs as plain strings that the setters store as given. With FIELD access, JAXB reads
 * and writes the fields directly, so the getters and setters serve Java callers only. Each unnamed
 * @XmlElement takes its field name as the XML element name; for example, nodeURL becomes
 * <nodeURL>.
 */
package com.welmerex.interfaces.common.server.noderegister.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * @Title：NEs向nms注册,传送到nms的url,在接收到此注册信息之后，nms即可以通过此url访问此设备
 */
@XmlRootElement(name = "NodeRegisterRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeRegisterRequest extends BaseInterfaceRequestBean implements
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Renaming any field changes its XML element name, and with it the wire format that both sides
	 * must agree on.
	 */
	@XmlElement
	private String ecid;

	@XmlElement
	private String nodeType;

	@XmlElement
	private String nodeURL;

	@XmlElement
	private String password;

	@XmlElement
	private String serviceURL;

	@XmlElement
	private String version;
	
	/**
	 * Nothing here checks these two URLs, and an element missing from the XML leaves its field
	 * null.
	 */
	@XmlElement
	private String clientNodeURL;
	
	@XmlElement
	private String clientSSLNodeURL;

	public String getClientNodeURL() {
		return clientNodeURL;
	}

	public void setClientNodeURL(String clientNodeURL) {
		this.clientNodeURL = clientNodeURL;
	}

	public String getClientSSLNodeURL() {
		return clientSSLNodeURL;
	}

	public void setClientSSLNodeURL(String clientSSLNodeURL) {
		this.clientSSLNodeURL = clientSSLNodeURL;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getEcid() {
		return ecid;
	}

	public String getNodeType() {
		return nodeType;
	}

	public String getNodeURL() {
		return nodeURL;
	}

	public String getPassword() {
		return password;
	}

	public String getServiceURL() {
		return serviceURL;
	}

	public void setEcid(String ecid) {
		this.ecid = ecid;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public void setNodeURL(String nodeURL) {
		this.nodeURL = nodeURL;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

}
