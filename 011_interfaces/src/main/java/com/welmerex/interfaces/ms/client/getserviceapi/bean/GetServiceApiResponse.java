/*
 * Response bean that adds a map from controller name to API description to the inherited result
 * code and message.
 */
package com.welmerex.interfaces.ms.client.getserviceapi.bean;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>获取服务接口描述应答：控制器名对应其接口描述XML</p>
 */
@XmlRootElement(name = "GetServiceApiResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetServiceApiResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	/**
	 * JAXB writes the map as entry elements holding a key and a value. The getter returns the
	 * stored map itself, so changes made through it change this response.
	 */
	@XmlElement
	private Map<String, String> apiMap;

	public Map<String, String> getApiMap() {
		return apiMap;
	}

	public void setApiMap(Map<String, String> apiMap) {
		this.apiMap = apiMap;
	}

}
