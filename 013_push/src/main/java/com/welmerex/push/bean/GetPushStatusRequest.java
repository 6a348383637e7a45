/*
 * Carries the requestIdentifier that getPushStatus sends to look up delivery results.
 * PnsPushManager reads only that field and builds its URL from its own pnsServiceUrl.
 */
package com.welmerex.push.bean;

/**
 * 获取推送结果请求实体
 */
public class GetPushStatusRequest {

	private String requestIdentifier;
	private String pnsServiceUrl;

	public String getPnsServiceUrl() {
		return pnsServiceUrl;
	}

	public void setPnsServiceUrl(String pnsServiceUrl) {
		this.pnsServiceUrl = pnsServiceUrl;
	}

	public String getRequestIdentifier() {
		return requestIdentifier;
	}
	
	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
	}
}
