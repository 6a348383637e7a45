/*
 * Declares one service call that takes a SetNodeParameterRequest and returns a
 * SetNodeParameterResponse.
 */
package com.welmerex.interfaces.common.client.setnodeparameter.interfaces;

import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterRequest;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterResponse;

public interface ISetNodeParameter {

	/**
	 * No checked exceptions are declared, so callers need no catch for this call.
	 */
	public SetNodeParameterResponse loadSetNodeParameter(SetNodeParameterRequest request);
}
