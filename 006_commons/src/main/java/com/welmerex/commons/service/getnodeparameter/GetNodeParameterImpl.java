/*
 * Answers a get-node-parameter request with the node parameter groups that the shared MsSysConfig
 * returns from getAllNodeCfgs. The request's fields are never read, and the result code is always
 * success.
 */
package com.welmerex.commons.service.getnodeparameter;

import com.welmerex.commons.config.MsSysConfig;
import com.welmerex.interfaces.ResultCodeType;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterRequest;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterResponse;
import com.welmerex.interfaces.common.client.getnodeparameter.interfaces.IGetNodeParameter;

/**
 * 获取节点参数：返回节点配置（svc-init.conf）中的节点参数
 */
public class GetNodeParameterImpl implements IGetNodeParameter {

	private MsSysConfig sysConfig = null;

	public GetNodeParameterImpl(MsSysConfig sysConfig) {
		this.sysConfig = sysConfig;
	}

	@Override
	public GetNodeParameterResponse loadGetNodeParameter(GetNodeParameterRequest request) {
		GetNodeParameterResponse response = new GetNodeParameterResponse();
		// Whatever getAllNodeCfgs returns goes into the response unchanged. If it returns null,
		// the response holds null.
		response.setNodeParamerter(sysConfig.getAllNodeCfgs());
		response.setResultCode(ResultCodeType.SUCCESS);
		return response;
	}
}
