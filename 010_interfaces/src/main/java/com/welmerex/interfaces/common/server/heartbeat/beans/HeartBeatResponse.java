/*
 * JAXB-bound reply to the heartbeat call, carrying the heartbeat frequency as text on top of what
 * BaseInterfaceBean holds.
 */
package com.welmerex.interfaces.common.server.heartbeat.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "HeartBeatResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class HeartBeatResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String, so any unit or numeric parsing is left to the caller; if the element is
	 * absent from the XML, the field stays null.
	 */
	@XmlElement
	private String heartBeatFrequence;

	public String getHeartBeatFrequence() {
		return heartBeatFrequence;
	}

	public void setHeartBeatFrequence(String heartBeatFrequence) {
		this.heartBeatFrequence = heartBeatFrequence;
	}
}
