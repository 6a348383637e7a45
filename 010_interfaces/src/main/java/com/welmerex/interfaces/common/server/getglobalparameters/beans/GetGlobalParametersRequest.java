/*
 * A JAXB request bean, root element GetGlobalParametersRequest, that carries a network element
 * code and a network element type as strings. Field access maps each to an element named after the
 * field, and nothing here checks that either value is present.
 */
package com.welmerex.interfaces.common.server.getglobalparameters.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>获取全局共有、公用属性信息</p>
 */
@XmlRootElement(name = "GetGlobalParametersRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetGlobalParametersRequest extends BaseInterfaceRequestBean{

	private static final long serialVersionUID = 1L;

	/**
	 * 网元编码
	 */
	@XmlElement
	private String ecid;
	
	/**
	 * 网元类型
	 */
	@XmlElement
	private String nodeType;

	public String getEcid() {
		return ecid;
	}

	public void setEcid(String ecid) {
		this.ecid = ecid;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
}
