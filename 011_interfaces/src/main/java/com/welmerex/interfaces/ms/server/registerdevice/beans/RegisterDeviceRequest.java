/*
 * Carries the device list of a device report request on top of the shared request base type; the
 * setter stores the caller's list reference as given, with no copy and no checks.
 */
package com.welmerex.interfaces.ms.server.registerdevice.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import java.util.List;

/**
 * 终端信息上报请求。
 */
public class RegisterDeviceRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	private List<DeviceInfo> deviceInfoList;

	public List<DeviceInfo> getDeviceInfoList() {
		return deviceInfoList;
	}

	public void setDeviceInfoList(List<DeviceInfo> deviceInfoList) {
		this.deviceInfoList = deviceInfoList;
	}

}
