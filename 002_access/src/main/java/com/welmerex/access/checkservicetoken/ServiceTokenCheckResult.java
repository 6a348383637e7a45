/*
 * Holds the code and message of an access-token check and renders them as the JSON body that a
 * rejecting filter returns.
 */
package com.welmerex.access.checkservicetoken;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * access_token校验结果：code为"0"时通过。
 */
public class ServiceTokenCheckResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 过滤器返回给调用方的JSON：{"code":..,"message":..}
	 */
	public String toJson() {
		// The ordered JSONObject keeps code ahead of message in the output.
		JSONObject json = new JSONObject(true);
		json.put("code", code);
		json.put("message", message);
		return json.toJSONString();
	}

}
