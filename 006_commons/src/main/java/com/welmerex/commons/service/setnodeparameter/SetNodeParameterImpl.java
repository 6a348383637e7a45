package com.welmerex.commons.service.setnodeparameter;

import com.welmerex.commons.config.MsSysConfig;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterRequest;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterResponse;
import com.welmerex.interfaces.common.client.setnodeparameter.interfaces.ISetNodeParameter;

import org.apache.log4j.Logger;

/**
 * 设置节点参数：将给定的键值写入节点配置
 */
public class SetNodeParameterImpl implements ISetNodeParameter {

	private static final Logger Log = Logger.getLogger(SetNodeParameterImpl.class);

	private MsSysConfig sysConfig = null;

	public SetNodeParameterImpl(MsSysConfig sysConfig) {
		this.sysConfig = sysConfig;
	}

	@Override
	public SetNodeParameterResponse loadSetNodeParameter(SetNodeParameterRequest request) {
		Log.info("设置节点参数：" + request.getNodeParamerter());
		sysConfig.getCfgAll().putAll(request.getNodeParamerter());
		SetNodeParameterResponse response = new SetNodeParameterResponse();
		response.setResultCode("1");
		return response;
	}
}
