/*
 * Contract for fetching a microservice's API: one method taking a GetServiceApiRequest and
 * returning a GetServiceApiResponse.
 */
package com.welmerex.interfaces.ms.client.getserviceapi.interfaces;

import com.welmerex.interfaces.ms.client.getserviceapi.bean.GetServiceApiRequest;
import com.welmerex.interfaces.ms.client.getserviceapi.bean.GetServiceApiResponse;

public interface IGetServiceApi {
	
	/**
	 * 获取微服务API接口
	 * @param request
	 * @return
	 */
	public GetServiceApiResponse getServiceApi(GetServiceApiRequest request);
}
