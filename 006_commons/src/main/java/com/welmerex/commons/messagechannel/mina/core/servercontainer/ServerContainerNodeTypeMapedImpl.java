/*
 * Keeps one MessageChannelServer per node type. A URL-to-type map lets callers that know only a
 * node's URL still be resolved. Nodes of the same type share one server entry.
 */
package com.welmerex.commons.messagechannel.mina.core.servercontainer;

import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelServer;

import java.util.concurrent.ConcurrentHashMap;

public class ServerContainerNodeTypeMapedImpl implements IMessageChannelServerContainer{
	private ConcurrentHashMap<String,MessageChannelServer> nodeTypeServerMap = new ConcurrentHashMap<String,MessageChannelServer>();
	private ConcurrentHashMap<String,String> nodeUrlTypeMap = new ConcurrentHashMap<String,String>();
	
	/**
	 * When the type is missing, it is looked up by URL and written back into the caller's
	 * NodeInfo. A URL that was never seen gives null. A hit also records the URL's type if it is
	 * not already known.
	 */
	public MessageChannelServer getChannelServer(NodeInfo nodeInfo){
		
		if(nodeInfo.getNodeType() == null){
			String nodeType = nodeUrlTypeMap.get(nodeInfo.getNodeUrl());
			if (nodeType == null)
				return null;
			nodeInfo.setNodeType(nodeType);
		}
		
		MessageChannelServer channelServer = nodeTypeServerMap.get(nodeInfo.getNodeType());
		
		if(channelServer != null){
			putIfTypeMapNotExist(nodeInfo);
		}
		
		return channelServer;
		
	}
	
	/**
	 * Only the type entry is removed; the URL-to-type map keeps its entries.
	 */
	public MessageChannelServer removeChannelServer(NodeInfo nodeInfo){
		return nodeTypeServerMap.remove(nodeInfo.getNodeType());
	}
	
	public void putChannelServer(NodeInfo nodeInfo,MessageChannelServer messageChannelServer){
		nodeTypeServerMap.put(nodeInfo.getNodeType(), messageChannelServer);
		nodeUrlTypeMap.put(nodeInfo.getNodeUrl(), nodeInfo.getNodeType());
	}
	
	public void putIfTypeMapNotExist(NodeInfo nodeInfo){
		if(!nodeUrlTypeMap.containsKey(nodeInfo.getNodeUrl())){
			nodeUrlTypeMap.put(nodeInfo.getNodeUrl(), nodeInfo.getNodeType());
		}
	}
}
