/*
 * Holds a push answer: the request identifier that a later status query takes, an overall result
 * code with its message, and details that group addresses by result code.
 */
package com.welmerex.push.bean;

import java.util.List;

/**
 * 推送消息响应实体
 */
public class PushMessageResponse {

	private String requestIdentifier;

	private String result;

	private String msg;

	/**
	 * In PnsPushManagerTest, one valid and one invalid address give result "1" with two details,
	 * one per outcome.
	 */
	private List<ResultDetail> resultDetail;

	public String getRequestIdentifier() {
		return requestIdentifier;
	}

	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<ResultDetail> getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(List<ResultDetail> resultDetail) {
		this.resultDetail = resultDetail;
	}

}
