/*
 * Declares one method that maps a GetNodeParameterRequest to a GetNodeParameterResponse holding
 * parameter groups, the contract a node-parameter reader implements.
 */
package com.welmerex.interfaces.common.client.getnodeparameter.interfaces;

import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterRequest;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterResponse;

public interface IGetNodeParameter {
	public GetNodeParameterResponse loadGetNodeParameter(GetNodeParameterRequest request);
}
