/*
 * Request linking a device, an application id and a user id, with type choosing one of the
 * operations listed in the class comment.
 */
package com.welmerex.interfaces.ms.server.devicebind.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

/**
 * 终端账号绑定请求：type 1 新增，2 检测，3 按终端查用户，4 按用户查终端。
 */
public class DeviceAccountBindRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	private String device;

	private String applicationId;

	private String userId;

	/**
	 * An int, so a request that never sets it carries 0, which is none of the four listed
	 * operations.
	 */
	private int type;

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
