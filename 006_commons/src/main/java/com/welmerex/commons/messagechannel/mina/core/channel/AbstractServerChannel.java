/*
 * Keeps the server side of the message channel, where one channel serves many nodes. It creates
 * one MessageChannelServer per NodeInfo and registers it in a shared server container. It routes
 * each outgoing request to the server found under the node URL taken from the interface URL.
 * Subclasses only supply the listening port for each node, and the client-side connection methods
 * do nothing here.
 */
package com.welmerex.commons.messagechannel.mina.core.channel;

import com.welmerex.commons.messagechannel.mina.MessageBean;
import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.IMessageSender;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelNotExistException;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelServer;
import com.welmerex.commons.messagechannel.mina.core.handler.AbstractServerHandler;
import com.welmerex.commons.messagechannel.mina.core.servercontainer.IMessageChannelServerContainer;

/**
 * 对服务端TCP连接通道的封装，一对多
 *
 */
public abstract class AbstractServerChannel implements IMessageChannel {

	private String nodeType = null;

	/**
	 * Must be set before createChannelServer or any send, since registration and lookup both go
	 * through it.
	 */
	private IMessageChannelServerContainer messageChannelServerContainer = null;

	private AbstractServerHandler channelHandler = null;

	/**
	 * 根据nodeInfo的Key创建TCP ServerChannel
	 * 
	 * @param nodeInfo
	 * @return
	 * @throws Exception
	 */

	public synchronized MessageChannelServer createChannelServer(NodeInfo nodeInfo)
			throws Exception {
		channelHandler.setMessageChannel(this);
		MessageChannelServer messageChannelServer = initChannelServer(nodeInfo);

		messageChannelServerContainer.putChannelServer(nodeInfo, messageChannelServer);

		return messageChannelServer;

	}

	public MessageChannelServer initChannelServer(NodeInfo nodeInfo)
			throws Exception {
		MessageChannelServer messageServer = new MessageChannelServer();
		channelHandler.setMessageChannel(this);
		int serverPort = 0;
		String configNodeChannelPort = getServerPort(nodeInfo);

		// A null or empty port string keeps serverPort at 0. A non-numeric string makes
		// Integer.parseInt throw, and nothing is created.
		if (configNodeChannelPort != null && configNodeChannelPort.length() > 0) {
			int port = Integer.parseInt(configNodeChannelPort);
			if (port > 0) {
				serverPort = port;
			}
		}

		messageServer.setIoHandler(channelHandler);
		messageServer.setMessageChannel(this);
		messageServer.setNodeInfo(nodeInfo);

		// For example, "9001" listens on 9001, while "0" or "-5" falls through to the no-argument
		// creatServer.
		if (serverPort > 0) {
			// 创建TCP server
			messageServer.creatServer(serverPort);
		} else {
			messageServer.creatServer();
		}

		return messageServer;
	}

	/**
	 * 应用子类实现此方法
	 * 
	 * @param nodeInfo
	 * @return
	 */
	public abstract String getServerPort(NodeInfo nodeInfo);

	

	public void sendRequest(String interfaceUrl, Object message) throws Exception {
		MessageBean messageBean = new MessageBean();
		messageBean.setInterfaceUrl(interfaceUrl);
		// The node URL in the bean stays null. The routing key is derived from interfaceUrl
		// instead.
		messageBean.setNodeUrl(null);
		messageBean.setNodeType(nodeType);
		messageBean.setMessage(message);
		String nodeUrl = getNodeUrl(interfaceUrl);
		// Throws MessageChannelNotExistException when no server is registered under the derived
		// node URL.
		getMessageSender(nodeUrl).sendRequest(nodeUrl, messageBean);
	}

	public Object sendSyncRequest(String interfaceUrl, Object message)
			throws Exception {
		MessageBean messageBean = new MessageBean();
		messageBean.setInterfaceUrl(interfaceUrl);
		messageBean.setNodeUrl(null);
		messageBean.setNodeType(nodeType);
		messageBean.setMessage(message);
		String nodeUrl = getNodeUrl(interfaceUrl);
		return getMessageSender(nodeUrl).syncSendRequest(nodeUrl, messageBean);
	}
	
	public  IMessageSender getMessageSender(String nodeUrl)
			throws MessageChannelNotExistException {
		
		NodeInfo nodeInfo = new NodeInfo(nodeUrl);
		// Looks up by a NodeInfo built from the URL alone, so the container must match entries on
		// that URL.
		IMessageSender messageSender = messageChannelServerContainer.getChannelServer(nodeInfo);
		if (messageSender == null) {
			throw new MessageChannelNotExistException("消息通道不存在,[nodeUrl="
					+ nodeUrl + "]");
		}
		return messageSender;
		
	}
	
	@Override
	public void doAfterSessionClosed(String nodeUrl) throws Exception {
		// 服务端暂时无需处理

	}	
	

	public MessageChannelServer getChannelServer(NodeInfo nodeInfo) {
		return messageChannelServerContainer.getChannelServer(nodeInfo);
	}


	
	public static String getNodeUrl(String interfaceUrl) {

		if (interfaceUrl == null || interfaceUrl.length() == 0) {
			return "";
		}
		int first = interfaceUrl.indexOf("/", interfaceUrl.indexOf("//") + 2);
		if (first < 0) {
			return "";
		}
		first = first + 1;

		int two = interfaceUrl.indexOf("/", first);
		if (two < 0) {
			return "";
		}
		two = two + 1;

		return interfaceUrl.substring(0, two);

	}

	public AbstractServerHandler getChannelHandler() {
		return channelHandler;
	}

	public void setChannelHandler(AbstractServerHandler channelHandler) {
		this.channelHandler = channelHandler;
	}

	@Override
	public void setChannelConnected() {

	}

	@Override
	public boolean isChannelConnected() {

		// The server side has no single connection, so this is always false.
		return false;
	}

	@Override
	public void setChannelDisabled() {

	}

	@Override
	public void connectToServerChannel(int serverPort) throws Exception {

	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public IMessageChannelServerContainer getMessageChannelServerContainer() {
		return messageChannelServerContainer;
	}

	public void setMessageChannelServerContainer(
			IMessageChannelServerContainer messageChannelServerContainer) {
		this.messageChannelServerContainer = messageChannelServerContainer;
	}
}
