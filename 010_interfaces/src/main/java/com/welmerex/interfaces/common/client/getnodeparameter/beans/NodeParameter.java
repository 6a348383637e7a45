/*
 * One parameter group in a node-parameter response: a group id and name, plus a list of
 * ParaListInfo entries wrapped in a paras element. GetNodeParameterResponse holds these groups in
 * its list, and each group holds its own parameters.
 */
package com.welmerex.interfaces.common.client.getnodeparameter.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NodeParamerter")
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeParameter implements Serializable {
	/**
	 * 分组编号
	 */
	@XmlElement
	private String groupId;

	/**
	 * 分组名称
	 */
	@XmlElement
	private String groupName;

	/**
	 * 参数列表
	 */
	@XmlElementWrapper(name = "paras")
	private List<ParaListInfo> paraList;

	private static final long serialVersionUID = 1L;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Lazily creates the list, so a group with no paras yields an empty list rather than null.
	 * Callers add entries to the returned list in place, since it is the field itself.
	 */
	public List<ParaListInfo> getParaList() {
		if (paraList == null) {
			paraList = new ArrayList<ParaListInfo>();
		}
		return this.paraList;
	}

	public void setParaList(List<ParaListInfo> paraList) {
		this.paraList = paraList;
	}

}
