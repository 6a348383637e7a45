/*
 * JAXB-bound request that reports maintenance data: a creation time string plus a string-to-string
 * map of messages wrapped in a maintainMessages element.
 */
package com.welmerex.interfaces.common.server.reportmaintainmessage.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ReportMaintainMessageRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReportMaintainMessageRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private String createTime;

	@XmlElementWrapper(name = "maintainMessages")
	private Map<String, String> maintainMessages;

	public Map<String, String> getMaintainMessages() {
		// There is no setter, so callers fill the map through this getter. Creating it lazily
		// means the result is never null, even after unmarshalling XML without the wrapper, where
		// JAXB leaves the field null.
		if (maintainMessages == null) {
			maintainMessages = new HashMap<String, String>();
		}
		return maintainMessages;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
