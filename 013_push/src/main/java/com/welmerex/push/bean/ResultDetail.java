/*
 * Groups the destination addresses that share one push result code and its message; a push with
 * two outcomes in PnsPushManagerTest yields two of these, each holding one address.
 */
package com.welmerex.push.bean;

import java.util.List;

/**
 * 推送结果明细：结果码、结果描述与对应的地址
 */
public class ResultDetail {

	private String resultCode;

	private String resultMessage;

	private List<String> destAddr;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public List<String> getDestAddr() {
		return destAddr;
	}

	public void setDestAddr(List<String> destAddr) {
		this.destAddr = destAddr;
	}

}
