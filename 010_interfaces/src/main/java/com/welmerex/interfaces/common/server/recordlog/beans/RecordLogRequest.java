/*
 * JAXB-bound log record submitted by a node, holding creation time, level, type, module name,
 * detail text and the sender's node URL, all as strings. Nothing here parses or validates them, so
 * createTime and level keep whatever format the sender chose, and a missing element leaves its
 * field null.
 */
package com.welmerex.interfaces.common.server.recordlog.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RecordLogRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class RecordLogRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Field access means JAXB bypasses the accessors, and each element is named after its field,
	 * so renaming a field changes the XML format.
	 */
	@XmlElement
	private String createTime;

	@XmlElement
	private String detail;

	@XmlElement
	private String level;

	@XmlElement
	private String moduleName;

	@XmlElement
	private String nodeURL;

	@XmlElement
	private String type;

	public String getCreateTime() {
		return createTime;
	}

	public String getDetail() {
		return detail;
	}

	public String getLevel() {
		return level;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getNodeURL() {
		return nodeURL;
	}

	public String getType() {
		return type;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setNodeURL(String nodeURL) {
		this.nodeURL = nodeURL;
	}

	public void setType(String type) {
		this.type = type;
	}

}
