/*
 * Serializable holder for a node's URL, message channel port and type, together with string
 * constants for node type codes and a node-info flag.
 */
package com.welmerex.commons.messagechannel.mina;

import java.io.Serializable;

/**
 * 节点信息，用来跟节点管理器进行消息通道创建
 * 
 * 
 */
public class NodeInfo implements Serializable {

	private static final long serialVersionUID = 2679460215816686410L;
	
	public static final String NODE_TYPE_EMP = "EMP";
	
	public static final String NODE_TYPE_BCS = "BCS";
	
	public static final String NODE_TYPE_DCS = "DCS";
	
	public static final String NODE_TYPE_PNS = "PNS";
	
	public static final String NODE_TYPE_WEIXIN = "WMS";
	
	public static final String NODE_TYPE_MS = "MS";
	
	/**
	 * 节点消息通道标志
	 */
	public static final String NODE_INFO_FLAG = "NODE_INFO";
	
	private String nodeUrl = null;	
	
	/**
	 * -1 means no port was given. The two shorter constructors leave it at that value.
	 */
	private int messageChannelPort = -1;
	
	private String nodeType = null;
	
	public NodeInfo(String nodeUrl, int messageChannelPort, String nodeType) {
		this.nodeUrl = nodeUrl;
		this.messageChannelPort = messageChannelPort;
		this.nodeType = nodeType;
	}
	
	public NodeInfo(String nodeUrl, String nodeType) {
		this.nodeUrl = nodeUrl;
		this.nodeType = nodeType;
	}
	
	/**
	 * Leaves the node type null and the port at -1.
	 */
	public NodeInfo(String nodeUrl) {
		this.nodeUrl = nodeUrl;
	}
	
	public String getNodeUrl() {
		return nodeUrl;
	}

	public void setNodeUrl(String nodeUrl) {
		this.nodeUrl = nodeUrl;
	}

	public int getMessageChannelPort() {
		return messageChannelPort;
	}

	public void setMessageChannelPort(int messageChannelPort) {
		this.messageChannelPort = messageChannelPort;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	
	
}
