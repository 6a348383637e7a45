/*
 * Response to a node-parameter read. It extends BaseInterfaceBean with a list of NodeParameter
 * groups, marshalled inside a nodeParameters wrapper element.
 */
package com.welmerex.interfaces.common.client.getnodeparameter.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetNodeParameterResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetNodeParameterResponse extends BaseInterfaceBean {
	/**
	 * 节点参数
	 */
	@XmlElementWrapper(name = "nodeParameters")
	private List<NodeParameter> nodeParameter;
	
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty list on first access, so callers can add groups directly and never get
	 * null. The list returned is the live field, not a copy.
	 */
	public List<NodeParameter> getNodeParamerter() {
		if (nodeParameter == null) {
			nodeParameter = new ArrayList<NodeParameter>();
		}
		return this.nodeParameter;
	}

	public void setNodeParamerter(List<NodeParameter> nodeParameter) {
		this.nodeParameter = nodeParameter;
	}

	
}
