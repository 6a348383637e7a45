/*
 * Response whose params map has the same group-to-key-to-value shape as
 * UpdateServiceParameterNotifyRequest, alongside the inherited result fields.
 */
package com.welmerex.interfaces.ms.server.getserviceparameter.bean;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.Map;

/**
 * 获取服务参数应答：参数组标识对应其参数键值。
 */
public class GetServiceParameterResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	private Map<String, Map<String, String>> params;

	public Map<String, Map<String, String>> getParams() {
		return params;
	}

	public void setParams(Map<String, Map<String, String>> params) {
		this.params = params;
	}

}
