/*
 * Keeps one client-side TCP message channel to a manager node. init schedules a connect-info
 * checker on a single-thread scheduler, unless the register flag is "0". connectToServerChannel
 * replaces any existing MessageChannelClient, connects it and then announces this node.
 * sendRequest and sendSyncRequest wrap payloads in a MessageBean stamped with this node's URL and
 * type, and send them over that one client. messageSender is shared state: connectToServerChannel
 * creates it, doAfterSessionClosed disposes and clears it, and the send methods need it to be
 * non-null.
 */
package com.welmerex.commons.messagechannel.mina.core.channel;

import com.welmerex.commons.messagechannel.mina.MessageBean;
import com.welmerex.commons.messagechannel.mina.MessageChannelConnectInfoChecker;
import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.IMessageChannelConfig;
import com.welmerex.commons.messagechannel.mina.core.IMessageSender;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelClient;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelNotExistException;
import com.welmerex.commons.messagechannel.mina.core.MyThreadFactory;
import com.welmerex.commons.messagechannel.mina.core.handler.AbstractClientHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class AbstractClientChannel implements IMessageChannel {

	private static final Logger log = Logger
			.getLogger(AbstractClientChannel.class);

	private String nodeType = null;  //通道端类型
	
	
	protected MessageChannelClient messageSender = null;

	protected AbstractClientHandler channelHandler = null;
	
	/**
	 * Runs the connect-info checker scheduled in init; destory stops it with shutdownNow.
	 */
	protected ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1,
			new MyThreadFactory(nodeType + "消息通道线程池"));
	
	protected IMessageChannelConfig messageChannelConfig = null;
	
	/**
	 * Changed only through setChannelConnected and setChannelDisabled; connecting or disposing the
	 * sender in this class does not update it.
	 */
	private boolean isChannelConnected=false;
	
	public void init() {
		
		// The config must be set before init is called. A register flag of "0" leaves the channel
		// unstarted, so no checker runs and no connection is made.
		if("0".equals(messageChannelConfig.getRegisterFlag())) {
			log.error(nodeType+"消息通道初始化为不启用，注册标识："+messageChannelConfig.getRegisterFlag());
			return;
		}
		
		MessageChannelConnectInfoChecker checker = new MessageChannelConnectInfoChecker(this,messageChannelConfig,this.getNodeType());
		log.info(nodeType+"启动时异步建立消息通道");
		// The first check runs 10 seconds after init, and each later check starts 5 seconds after
		// the previous one finishes.
		scheduledExecutorService.scheduleWithFixedDelay(checker, 10, 5,
				TimeUnit.SECONDS);
	}
	
	/**
	 * 与Manager端建立连接，发送本节点信息
	 * @param serverPort
	 * @throws Exception 
	 */
	public void connectToServerChannel(int serverPort) throws Exception {
		String destNodeUrl = messageChannelConfig.getManagerUrl();
		// Gives the handler a back-reference to this channel, so session events reach
		// doAfterSessionClosed and the connected-flag setters.
		channelHandler.setMessageChannel(this);
		
		// Disposes the previous client before creating a new one, so a reconnect never leaves two
		// open connections.
		if (messageSender != null) {
			messageSender.dispose();
			messageSender = null;
		}
		messageSender = new MessageChannelClient(destNodeUrl,serverPort);
		messageSender.setIoHandler(channelHandler);
		
		messageSender.connect();
		
		// Runs only after connect returns, because the node announcement goes through the new
		// messageSender.
		sendInitMessage();
	}
	
	
	/** 端口启动后，发送本节点的信息给manager
	 */
	public void sendInitMessage() throws Exception{
		NodeInfo nodeInfo = new NodeInfo(this.getSelfNodeUrl(),this.getSelfNodeType());
		// The interface URL is null because this message only carries the NodeInfo, built from the
		// configured self URL and the node type.
		this.sendRequest(null, nodeInfo);
	}
	

	/**
	 * Disposes the sender without clearing the reference, then stops the checker so it cannot
	 * reconnect afterwards.
	 */
	public void destory() {
		if (messageSender != null) {
			messageSender.dispose();
		}
		scheduledExecutorService.shutdownNow();
	}
	
	
	public void sendRequest(String interfaceUrl, Object message) throws Exception {
		MessageBean messageBean = new MessageBean();
		
		messageBean.setInterfaceUrl(interfaceUrl);
		messageBean.setNodeUrl(this.getSelfNodeUrl());
		messageBean.setNodeType(nodeType);
		messageBean.setMessage(message);
		// Needs a live messageSender: after doAfterSessionClosed clears it, a send made before the
		// next connectToServerChannel has no sender to use.
		messageSender.sendRequest(messageBean);
	}
	
	
	public Object sendSyncRequest(String interfaceUrl, Object message) throws Exception {
		MessageBean messageBean = new MessageBean();
		messageBean.setInterfaceUrl(interfaceUrl);
		messageBean.setNodeUrl(this.getSelfNodeUrl());
		messageBean.setNodeType(nodeType);
		messageBean.setMessage(message);
		// Same envelope as sendRequest, but the result comes back from the client's synchronous
		// send.
		return messageSender.syncSendRequest(messageBean);
	}
	
	
	public String getSelfNodeUrl(){
		return  messageChannelConfig.getSelfNodeUrl();
	}
	
	
	public String getSelfNodeType(){
		return nodeType;
	}
	
	/**
	 * Client只有一条消息通道，所以后面sendRequest的nodeUrl不起作用。
	 */
	public IMessageSender	getMessageSender(String nodeUrl){
		return messageSender;
	}
	
	@Override
	public void doAfterSessionClosed(String nodeUrl) throws Exception {
		// A second close notification, arriving after the sender is already cleared, throws
		// instead of being ignored.
		if (messageSender == null) {
			throw new MessageChannelNotExistException(nodeType+"消息通道不存在,[nodeUrl="
					+ nodeUrl + "]");
		}
		log.info(nodeType + "销毁消息通道对象");
		messageSender.dispose();
		// Clearing the reference lets the next connectToServerChannel start from a fresh client.
		messageSender = null;

	}
	
	public void setMessageSender(MessageChannelClient messageSender) {
		this.messageSender = messageSender;
	}

	public AbstractClientHandler getChannelHandler() {
		return channelHandler;
	}

	public void setChannelHandler(AbstractClientHandler channelHandler) {
		this.channelHandler = channelHandler;
	}


	public IMessageChannelConfig getMessageChannelConfig() {
		return messageChannelConfig;
	}


	public void setMessageChannelConfig(IMessageChannelConfig messageChannelConfig) {
		this.messageChannelConfig = messageChannelConfig;
	}


	@Override
	public void setChannelConnected() {
		isChannelConnected=true;
	}

	@Override
	public boolean isChannelConnected() {
		
		return isChannelConnected;
	}

	@Override
	public void setChannelDisabled() {
		isChannelConnected=false;
		
	}


	public String getNodeType() {
		return nodeType;
	}


	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	
	

	
}
