/*
 * Response returning user ids and device ids as lists of strings. Each list stays null until set,
 * which callers must tell apart from an empty list.
 */
package com.welmerex.interfaces.ms.server.devicebind.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.List;

/**
 * 终端账号绑定应答。
 */
public class DeviceAccountBindResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	private List<String> userIds;

	private List<String> devices;

	public List<String> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
	}

	public List<String> getDevices() {
		return devices;
	}

	public void setDevices(List<String> devices) {
		this.devices = devices;
	}

}
