/*
 * Defines one read call that takes a GetServiceParameterRequest and returns the parameters wrapped
 * in a GetServiceParameterResponse.
 */
package com.welmerex.interfaces.ms.server.getserviceparameter.interfaces;

import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterRequest;
import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterResponse;

public interface IGetServiceParameter {

	public GetServiceParameterResponse getServiceParameter(GetServiceParameterRequest requestBean);

}
