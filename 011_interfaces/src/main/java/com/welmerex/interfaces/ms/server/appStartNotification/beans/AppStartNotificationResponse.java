/*
 * Response that adds a single msgContent string to the inherited result code and message.
 */
package com.welmerex.interfaces.ms.server.appStartNotification.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

/**
 * 应用启动通知应答。
 */
public class AppStartNotificationResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	private String msgContent;

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

}
