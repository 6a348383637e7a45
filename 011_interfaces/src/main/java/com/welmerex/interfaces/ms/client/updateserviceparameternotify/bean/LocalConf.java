/*
 * Plain serializable holder for one local configuration group: its id, its name and its parameters
 * as a list of ParaListInfo. It has no JAXB annotations. The getter hands back the stored list, so
 * edits made through it change this group.
 */
package com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean;

import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 本地配置的一个参数组。
 */
public class LocalConf implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;

	private String groupName;

	private List<ParaListInfo> paraList;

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

	public List<ParaListInfo> getParaList() {
		return paraList;
	}

	public void setParaList(List<ParaListInfo> paraList) {
		this.paraList = paraList;
	}

}
