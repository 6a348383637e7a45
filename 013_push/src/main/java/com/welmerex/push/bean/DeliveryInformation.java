/*
 * Pairs one destination address with its push result code; PnsPushManagerTest reads one such entry
 * per address from a push status query.
 */
package com.welmerex.push.bean;

/**
 * 地址的推送状态
 */
public class DeliveryInformation {

	private String destAddr;

	private String result;

	public String getDestAddr() {
		return destAddr;
	}

	public void setDestAddr(String destAddr) {
		this.destAddr = destAddr;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
