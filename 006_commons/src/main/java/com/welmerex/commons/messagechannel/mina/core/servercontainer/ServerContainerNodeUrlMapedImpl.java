/*
 * Stores one MessageChannelServer per node URL, so each peer node gets its own entry and the node
 * type plays no part.
 */
package com.welmerex.commons.messagechannel.mina.core.servercontainer;

import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelServer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按节点url索引channelServer的容器
 */
public class ServerContainerNodeUrlMapedImpl implements IMessageChannelServerContainer{
	/**
	 * A put replaces any server already stored under the same URL. A get or remove on an unknown
	 * URL returns null.
	 */
	private ConcurrentHashMap<String,MessageChannelServer> urlServerMap = new ConcurrentHashMap<String,MessageChannelServer>();

	public MessageChannelServer getChannelServer(NodeInfo nodeInfo){
		
		return urlServerMap.get(nodeInfo.getNodeUrl());
		
	}
	
	public MessageChannelServer removeChannelServer(NodeInfo nodeInfo){
		return urlServerMap.remove(nodeInfo.getNodeUrl());
	}
	
	public void putChannelServer(NodeInfo nodeInfo,MessageChannelServer messageChannelServer){
		urlServerMap.put(nodeInfo.getNodeUrl(), messageChannelServer);
	}
}
