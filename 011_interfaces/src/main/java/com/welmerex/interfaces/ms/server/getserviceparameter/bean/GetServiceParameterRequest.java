/*
 * Request naming, by serviceId and serviceVersion, the service whose parameters are wanted, on top
 * of the inherited request fields. Both are plain strings with no format check here.
 */
package com.welmerex.interfaces.ms.server.getserviceparameter.bean;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

/**
 * 获取服务参数请求。
 */
public class GetServiceParameterRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	private String serviceId;

	private String serviceVersion;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}

	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}

}
