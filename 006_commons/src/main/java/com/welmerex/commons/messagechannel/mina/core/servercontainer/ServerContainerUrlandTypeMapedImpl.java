/*
 * Holds MessageChannelServers in two ways chosen by node type: MS nodes get one entry per URL, and
 * every other type shares one entry per type. A third map remembers each URL's type, so a NodeInfo
 * carrying only a URL can still be routed to the right map. putChannelServer fills that map, and
 * getChannelServer adds to it on successful lookups.
 */
package com.welmerex.commons.messagechannel.mina.core.servercontainer;

import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 容器定义了两个map,
 * 	对于MS节点，采用url做索引，
 * 	对于非MS节点，采用nodetype做索引
 */
public class ServerContainerUrlandTypeMapedImpl implements IMessageChannelServerContainer{
	private ConcurrentHashMap<String,MessageChannelServer> urlServerMap = new ConcurrentHashMap<String,MessageChannelServer>();
	
	private ConcurrentHashMap<String,MessageChannelServer> nodeTypeServerMap = new ConcurrentHashMap<String,MessageChannelServer>();
	private ConcurrentHashMap<String,String> nodeUrlTypeMap = new ConcurrentHashMap<String,String>();
	
	/**
	 * Example: a NodeInfo with URL u1 and no type, where u1 was stored as MS, first gets its type
	 * filled in from nodeUrlTypeMap. The lookup then goes to urlServerMap by u1. If u1 had a
	 * non-MS type, nodeTypeServerMap would be read by that type instead.
	 */
	public MessageChannelServer getChannelServer(NodeInfo nodeInfo){
		
		//用url查type
		if(nodeInfo.getNodeType() == null){
			String nodeType = nodeUrlTypeMap.get(nodeInfo.getNodeUrl());
			if (nodeType == null)
				return null;
			nodeInfo.setNodeType(nodeType);
		}
		
		MessageChannelServer channelServer = null;
		if(NodeInfo.NODE_TYPE_MS.equals(nodeInfo.getNodeType())){
			channelServer = urlServerMap.get(nodeInfo.getNodeUrl());
		}else{
			channelServer = nodeTypeServerMap.get(nodeInfo.getNodeType());
		}
		if(channelServer != null){
			putIfTypeMapNotExist(nodeInfo);
		}
		return channelServer;
		
	}
	
	/**
	 * Unlike getChannelServer, this does not fill in the type from the URL, so the caller must
	 * supply it. The URL-to-type entry stays after removal.
	 */
	public MessageChannelServer removeChannelServer(NodeInfo nodeInfo){
		if(NodeInfo.NODE_TYPE_MS.equals(nodeInfo.getNodeType())){
			return urlServerMap.remove(nodeInfo.getNodeUrl());
		}else{
			return nodeTypeServerMap.remove(nodeInfo.getNodeType());
		}
		
	}
	
	/**
	 * The URL-to-type entry is overwritten on every put, whereas putIfTypeMapNotExist only adds a
	 * missing one.
	 */
	public void putChannelServer(NodeInfo nodeInfo,MessageChannelServer messageChannelServer){
		if(NodeInfo.NODE_TYPE_MS.equals(nodeInfo.getNodeType())){
			urlServerMap.put(nodeInfo.getNodeUrl(), messageChannelServer);
		}else{
			nodeTypeServerMap.put(nodeInfo.getNodeType(), messageChannelServer);
		}
		nodeUrlTypeMap.put(nodeInfo.getNodeUrl(), nodeInfo.getNodeType());
	}
	
	public void putIfTypeMapNotExist(NodeInfo nodeInfo){
		if(!nodeUrlTypeMap.containsKey(nodeInfo.getNodeUrl())){
			nodeUrlTypeMap.put(nodeInfo.getNodeUrl(), nodeInfo.getNodeType());
		}
	}
	
	/**
	 * Returns the live map, not a copy, so changes made through it affect the container.
	 */
	public Map<String, MessageChannelServer> getUrlServerMap() {
		return urlServerMap;
	}

	
	public  Map<String, MessageChannelServer> getNodeTypeServerMap() {
		return nodeTypeServerMap;
	}

}
