/*
 * Carries one message over the message channel. The id pairs a synchronous request with its
 * response and stays null for asynchronous messages. The bean also holds the target interface URL,
 * the sending node's URL and type, and the request or response object itself. The bean is
 * Serializable, so it can travel as a single object as long as its payload is serializable too.
 */
package com.welmerex.commons.messagechannel.mina;

import java.io.Serializable;

/**
 * 消息通道上传输的消息：同步调用以id对应请求与响应
 * 
 */
public class MessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 同步消息序列号，异步消息为null
	 */
	private String id = null;

	/**
	 * 接口地址
	 */
	private String interfaceUrl = null;

	/**
	 * 发送方节点url
	 */
	private String nodeUrl = null;

	/**
	 * 发送方节点类型
	 */
	private String nodeType = null;

	/**
	 * 消息内容（请求或响应对象）
	 */
	private Object message = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInterfaceUrl() {
		return interfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}

	public String getNodeUrl() {
		return nodeUrl;
	}

	public void setNodeUrl(String nodeUrl) {
		this.nodeUrl = nodeUrl;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Prints the payload only by its class name, or null when there is none, so logging a bean
		// never calls the payload's own toString.
		return "MessageBean[id=" + id + "][interfaceUrl=" + interfaceUrl
				+ "][nodeUrl=" + nodeUrl + "][nodeType=" + nodeType
				+ "][message=" + (message == null ? null : message.getClass().getName()) + "]";
	}
}
