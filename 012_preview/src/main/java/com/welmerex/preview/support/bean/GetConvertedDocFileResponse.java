/*
 * Maps the answer to a request for already converted document pages: a result code, its message
 * and the list of page addresses, all stored by reference without checks.
 */
package com.welmerex.preview.support.bean;

import java.util.List;

/**
 * 获取已转换文档的响应：结果码、描述与分页地址
 */
public class GetConvertedDocFileResponse {

	private String result;

	private String msg;

	private List<DestDocAddr> destDocAddr;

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

	public List<DestDocAddr> getDestDocAddr() {
		return destDocAddr;
	}

	public void setDestDocAddr(List<DestDocAddr> destDocAddr) {
		this.destDocAddr = destDocAddr;
	}

}
