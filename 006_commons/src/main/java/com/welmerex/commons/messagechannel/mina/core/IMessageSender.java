package com.welmerex.commons.messagechannel.mina.core;

import com.welmerex.commons.messagechannel.mina.MessageBean;

/**
 *消息发送接口
 * 
 * 
 */
public interface IMessageSender {
	
	/**
	 * 发送请求消息，无返回结果
	 */
	public void sendRequest(MessageBean messageBean) throws Exception;

	/**
	 * 发送请求消息，无返回结果
	 */
	public void sendRequest(String nodeUrl, MessageBean messageBean) throws Exception;
	
	/**
	 * 发送响应消息，无返回结果
	 */
	public void sendResponse(MessageBean messageBean) throws Exception;
	
	/**
	 * 同步发送请求消息
	 * @param messagebean
	 * @return 同步响应结果
	 */
	public Object syncSendRequest(MessageBean messagebean) throws Exception;

	/**
	 * 同步发送请求消息
	 * @param messagebean
	 * @return 同步响应结果
	 */
	public Object syncSendRequest(String nodeUrl, MessageBean messagebean) throws Exception;
	
	/**
	 * 处理同步请求消息的返回结果
	 * @param messagebean
	 */
	public void processResponse(MessageBean messagebean) throws Exception;
	
	public void dispose();
	
}
