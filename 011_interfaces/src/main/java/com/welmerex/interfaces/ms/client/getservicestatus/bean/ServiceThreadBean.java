/*
 * Describes one thread of a microservice for the status response: its name and its stack trace
 * held as one string, bound by JAXB through the fields and Serializable so it can travel inside
 * GetServiceStatusResponse.
 */
package com.welmerex.interfaces.ms.client.getservicestatus.bean;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ServiceThreadBean")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceThreadBean implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	
	@XmlElement(name = "threadName")
	private String threadName;
	/**
	 * The whole trace is a single string; this class imposes no format on it.
	 */
	@XmlElement(name = "threadStackTraces")
	private String threadStackTraces;
	public String getThreadName() {
		return threadName;
	}
	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}
	public String getThreadStackTraces() {
		return threadStackTraces;
	}
	public void setThreadStackTraces(String threadStackTraces) {
		this.threadStackTraces = threadStackTraces;
	}
}
