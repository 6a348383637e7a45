/*
 * Declares the single service call that takes a GetLicenseRequest and returns the license
 * parameters and type.
 */
package com.welmerex.interfaces.common.server.getlicense.interfaces;

import com.welmerex.interfaces.common.server.getlicense.beans.GetLicenseRequest;
import com.welmerex.interfaces.common.server.getlicense.beans.GetLicenseResponse;

/**
 * <p>获取license文件内容接口</p>
 */
public interface IGetLicense {
	
	public GetLicenseResponse loadGetLicense(GetLicenseRequest request);

}
