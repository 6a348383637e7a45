/*
 * A JAXB response bean, root element GetServiceUrlResponse, that returns service addresses as
 * ServicesURLInfo entries nested under a servicesURLs wrapper element.
 */
package com.welmerex.interfaces.common.server.getserviceurl.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>获取所有服务地址列表</p>
 */
@XmlRootElement(name = "GetServiceUrlResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetServiceUrlResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	/**
	 * 服务地址列表
	 */
	@XmlElementWrapper(name = "servicesURLs")
	private List<ServicesURLInfo> servicesURLList;

	/**
	 * Lazily creates an empty ArrayList when the field is null, so callers can add entries
	 * directly; after setServicesURLList(null), the next call replaces it with a new empty list.
	 */
	public List<ServicesURLInfo> getServicesURLList() {
		if (servicesURLList == null) {
			servicesURLList = new ArrayList<ServicesURLInfo>();
		}
		return servicesURLList;
	}

	public void setServicesURLList(List<ServicesURLInfo> servicesURLList) {
		this.servicesURLList = servicesURLList;
	}

}
