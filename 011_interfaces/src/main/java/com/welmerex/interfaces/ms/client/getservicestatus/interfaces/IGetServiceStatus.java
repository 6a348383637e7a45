/*
 * Contract for querying a microservice's status: one method mapping a GetServiceStatusRequest to a
 * GetServiceStatusResponse.
 */
package com.welmerex.interfaces.ms.client.getservicestatus.interfaces;

import com.welmerex.interfaces.ms.client.getservicestatus.bean.GetServiceStatusRequest;
import com.welmerex.interfaces.ms.client.getservicestatus.bean.GetServiceStatusResponse;

public interface IGetServiceStatus {
	
	/**
	 * 获取微服务状态接口
	 * @param request
	 * @return
	 */
	public GetServiceStatusResponse getServiceStatus(GetServiceStatusRequest request);
}
