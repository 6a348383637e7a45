/*
 * Holds the answer to a device report, the list of user strings reported successfully; the list is
 * set and returned by reference, unchecked.
 */
package com.welmerex.interfaces.ms.server.registerdevice.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.List;

/**
 * 终端信息上报应答：上报成功的用户列表。
 */
public class RegisterDeviceResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	private List<String> userList;

	public List<String> getUserList() {
		return userList;
	}

	public void setUserList(List<String> userList) {
		this.userList = userList;
	}

}
