/*
 * Carries one push message request: the application id with its check key, the content and title,
 * the destination addresses, a notify URL and a type. In PnsPushManagerTest a wrong check key is
 * refused with "-2", and empty content or an empty address list with "-4".
 */
package com.welmerex.push.bean;

import java.util.List;

/**
 * 推送消息请求实体
 */
public class PushMessageRequest {

	private String applicationId;

	private String msgContent;

	private String checkkey;

	/**
	 * Results are reported per address of this list, both in the push answer and in a later status
	 * query.
	 */
	private List<String> destAddr;

	private String notifyUrl;

	private String title;

	private String type;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getCheckkey() {
		return checkkey;
	}

	public void setCheckkey(String checkkey) {
		this.checkkey = checkkey;
	}

	public List<String> getDestAddr() {
		return destAddr;
	}

	public void setDestAddr(List<String> destAddr) {
		this.destAddr = destAddr;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
