/*
 * Common contract for client and server message channels: asynchronous and synchronous sends,
 * looking up a sender by node URL, session-close handling, and client-only connection state.
 */
package com.welmerex.commons.messagechannel.mina.core.channel;

import com.welmerex.commons.messagechannel.mina.core.IMessageSender;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelNotExistException;

public interface IMessageChannel {

	/**
	 * 发送请求
	 */
	void sendRequest(String interfaceUrl,Object message) throws Exception;
	
	/**
	 * 发送同步请求
	 */
	Object sendSyncRequest(String interfaceUrl,Object message) throws Exception;

	/**
	 * The client channel returns its single sender and ignores nodeUrl. The server channel looks
	 * the URL up and throws when nothing is registered.
	 */
	IMessageSender getMessageSender(String nodeUrl)
			throws MessageChannelNotExistException;

	/**
	 * 会话关闭后处理，
	 * 服务端TCP：没有处理
	 * 客户端TCP：需要销毁通道对象
	 * @param nodeUrl
	 * @throws Exception
	 */
	void doAfterSessionClosed(String nodeUrl) throws Exception;
	/**
	 * 客户端TCP连接
	 * @param serverPort
	 * @throws Exception
	 */
	void connectToServerChannel(int serverPort) throws Exception;
	
	/**
	 * 客户端TCP已连接标志
	 */
	void setChannelConnected();
	
	/**
	 * 客户端TCP断开连接标志
	 */
	void setChannelDisabled();
	
	/**
	 * 客户端是否建立了连接
	 * @return
	 */
	boolean isChannelConnected();
	

	
}
