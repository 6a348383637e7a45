/*
 * JAXB-bound reply to a maintenance report, returning a gather frequency alongside the
 * BaseInterfaceBean content.
 */
package com.welmerex.interfaces.common.server.reportmaintainmessage.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * @Title：下网管收集维护信息后，主动向nms报送
 */
@XmlRootElement(name = "ReportMaintainMessageResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReportMaintainMessageResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	/**
	 * An Integer rather than an int, so it stays null when the element is absent; unboxing that
	 * null into an int throws a NullPointerException.
	 */
	@XmlElement
	private Integer gatherFrequence;

	public Integer getGatherFrequence() {
		return gatherFrequence;
	}

	public void setGatherFrequence(Integer gatherFrequence) {
		this.gatherFrequence = gatherFrequence;
	}
}
