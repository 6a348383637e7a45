/*
 * Handles a licence notice by merging its parameter map into the full key-value map that the
 * shared MsSysConfig returns from getCfgAll, then reports success. Only that flat map changes; the
 * node parameter groups are left as they are. The licence type is only logged.
 */
package com.welmerex.commons.service.notifylicense;

import com.welmerex.commons.config.MsSysConfig;
import com.welmerex.interfaces.ResultCodeType;
import com.welmerex.interfaces.common.client.notifylicense.beans.NotifyLicenseRequest;
import com.welmerex.interfaces.common.client.notifylicense.beans.NotifyLicenseResponse;
import com.welmerex.interfaces.common.client.notifylicense.interfaces.INotifyLicense;

import org.apache.log4j.Logger;

/**
 * license通知：将通知的license参数记入节点配置
 */
public class NotifyLicenseImpl implements INotifyLicense {

	private static final Logger Log = Logger.getLogger(NotifyLicenseImpl.class);

	private MsSysConfig sysConfig = null;

	public NotifyLicenseImpl(MsSysConfig sysConfig) {
		this.sysConfig = sysConfig;
	}

	@Override
	public NotifyLicenseResponse loadNotifyLicense(NotifyLicenseRequest request) {
		Log.info("license通知，类型：" + request.getLicenseType());
		// putAll overwrites keys that already exist. For example, licenseNum=5 replaces any
		// earlier licenseNum. A null licence parameter map would make putAll throw a
		// NullPointerException.
		sysConfig.getCfgAll().putAll(request.getLicensePara());
		NotifyLicenseResponse response = new NotifyLicenseResponse();
		response.setResultCode(ResultCodeType.SUCCESS);
		return response;
	}
}
