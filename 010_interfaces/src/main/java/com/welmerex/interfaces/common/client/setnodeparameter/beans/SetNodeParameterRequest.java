/*
 * Request to set node parameters as key-value string pairs, marshalled under a nodeParamerters
 * wrapper element.
 */
package com.welmerex.interfaces.common.client.setnodeparameter.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SetNodeParameterRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class SetNodeParameterRequest implements Serializable {
	/**
	 * 节点参数设置,key--value
	 */
	@XmlElementWrapper(name = "nodeParamerters")
	private Map<String, String> nodeParamerter;

	private static final long serialVersionUID = 1L;

	/**
	 * The class has no setter, so callers add entries to the map returned here. An empty HashMap
	 * is created on the first call, and a repeated key keeps the last value put.
	 */
	public Map<String, String> getNodeParamerter() {
		if (nodeParamerter == null) {
			nodeParamerter = new HashMap<String, String>();
		}
		return this.nodeParamerter;
	}
}
