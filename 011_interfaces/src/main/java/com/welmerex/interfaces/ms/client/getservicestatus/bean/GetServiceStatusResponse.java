/*
 * JAXB response carrying a microservice's disk figure and a list of its threads, each a
 * ServiceThreadBean, alongside the fields of BaseInterfaceBean.
 */
package com.welmerex.interfaces.ms.client.getservicestatus.bean;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 返回对象
 */
@XmlRootElement(name = "GetServiceStatusResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetServiceStatusResponse extends BaseInterfaceBean {
	
	private static final long serialVersionUID = 1L;
	
	@XmlElement(name = "microServiceDisk")
	private String microServiceDisk;
	
	@XmlElementWrapper(name = "threads")
	List<ServiceThreadBean> threads = new ArrayList<>();

	public List<ServiceThreadBean> getThreads() {
		return threads;
	}
	
	public String getMicroServiceDisk() {
		return microServiceDisk;
	}
	public void setMicroServiceDisk(String microServiceDisk) {
		this.microServiceDisk = microServiceDisk;
	}
	
}
