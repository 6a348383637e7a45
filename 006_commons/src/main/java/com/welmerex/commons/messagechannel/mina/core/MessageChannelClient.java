/*
 * Keeps one MINA socket session to a destination node and sends MessageBean objects over it; the
 * host comes from the node URL and the port is given separately. connect must be called before
 * sending, since the send methods use ioSession directly. A send that finds the session
 * disconnected disposes everything and reconnects first. Synchronous sends stamp a random id and
 * wait through SyncInvoke, and processResponse passes beans that carry an id back to SyncInvoke.
 * setIoHandler must come before connect, because initConnector installs the handler on each new
 * connector.
 */
package com.welmerex.commons.messagechannel.mina.core;

import com.welmerex.commons.messagechannel.mina.MessageBean;
import com.welmerex.commons.messagechannel.mina.core.codec.MyObjectSerializationCodecFactory;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 消息通道的客户端，主要负责客户端的连接状态管理，
 * 发送时如果连接已断开则重新连接。
 * 
 * 
 */
public class MessageChannelClient implements IMessageSender {
	private static final Logger log = Logger.getLogger(MessageChannelClient.class);
	
	private String destNodeUrl = null;
	
	private String destServerIp = null; 
	
	private int destServerPort = -1;
	
	private NioSocketConnector connector = null;
	
	/**
	 * 会话
	 */
	private IoSession ioSession = null;
	
	/**
	 * ioHandler实例，由外部传进来的
	 */
	private IoHandler ioHandler = null;
	
	private SyncInvoke syncInvoke = new SyncInvoke();

	/**
	 * @param destNodeUrl 目的地的节点url
	 * @param destServerPort 目的地的服务端接口
	 * @throws Exception
	 */
	public MessageChannelClient(String destNodeUrl, int destServerPort) throws Exception {	
		this.destNodeUrl = destNodeUrl;
		this.destServerPort = destServerPort;	
		this.destServerIp = new URL(destNodeUrl).getHost();
	}

	/**
	 * 发送异步消息
	 */
	public void sendRequest(MessageBean messageBean) throws Exception {
		// If the reconnect fails, connect throws and the message is not written.
		if(!ioSession.isConnected()) {
			dispose();
			connect();
		}
		ioSession.write(messageBean);
	}

	/**
	 * 发送异步消息，此处不做处理
	 */
	public void sendRequest(String nodeUrl, MessageBean messageBean) throws Exception {
		
	}
	public Object syncSendRequest(MessageBean messageBean) throws Exception {
		if(!ioSession.isConnected()) {
			dispose();
			connect();
		}
		// Overwrites any id the caller set. processResponse routes a reply to the waiting call
		// only when the reply carries a non-null id.
		messageBean.setId(UUID.randomUUID().toString());
		return syncInvoke.processInvokeRequest(ioSession, messageBean);
	}

	/**
	 * 同步发送请求消息，此处不做处理，返回null
	 */
	public Object syncSendRequest(String nodeUrl, MessageBean messagebean) throws Exception {
		return null;
	}
	
	/**
	 * 发送响应信息
	 */
	public void sendResponse(MessageBean messageBean) throws Exception {
		// Unlike sendRequest, this does not check the session or reconnect first.
		ioSession.write(messageBean);
	}
	
	/**
	 * 处理返回结果
	 */
	public void processResponse(MessageBean messageBean) {
		// Beans without an id are only logged; no waiting call is completed for them.
		if(messageBean.getId() != null) {
			log.debug("收到同步响应消息"+ messageBean.toString());
			syncInvoke.processSyncResponse(messageBean);
		}else {
			log.debug("收到异步响应消息"+ messageBean.toString());
		}
	}
	
	/**
	 * Synchronized with connect so a teardown and a reconnect cannot interleave. ioSession is
	 * closed but not cleared, so isAvailable afterwards reports the closed session as unavailable.
	 */
	public synchronized void dispose() {
		if(ioSession != null){
			ioSession.close(true);
		}
		if (connector != null) {
			Map<Long, IoSession> sessionMap = connector.getManagedSessions();
			Collection<IoSession> sessions = sessionMap.values();
			for (IoSession sessoion : sessions) {
				sessoion.close(true);
			}
			connector.dispose();
			connector = null;
		}
		syncInvoke.dispose();
	}
	
	public synchronized void connect() throws Exception {
		initConnector();
		// Blocks until the connect finishes or the 50-second timeout set in initConnector expires.
		ConnectFuture cf = connector.connect(new InetSocketAddress(destServerIp,(Integer.valueOf(destServerPort))));
		cf.awaitUninterruptibly();
		// On failure the connector is disposed but the field is not cleared, and ioSession keeps
		// its previous value.
		if(cf.isDone() && !cf.isConnected()){
			log.error("连接服务端失败，ip："+destServerIp+"，port："+destServerPort);
			connector.dispose();	
			throw new Exception("连接服务端失败，ip："+destServerIp+"，port："+destServerPort);
		}
		ioSession = cf.getSession();
		// Stores the destination URL on the session so that handler code can tell which node the
		// session belongs to.
		ioSession.setAttribute(IConstantsInterface.DEST_NODEURL, destNodeUrl);
	}
	
	private void initConnector() {
		connector = new NioSocketConnector();
		
		DefaultIoFilterChainBuilder chain = connector.getFilterChain();
		// The codec is added ahead of the executor filter, so objects are decoded before the
		// handler runs on pool threads.
		chain.addLast("myChin", new ProtocolCodecFilter(new MyObjectSerializationCodecFactory()));  // 设置编码过滤器
		// Each call to connect builds a new connector with its own cached thread pool.
		chain.addLast("threadPool", new ExecutorFilter(Executors.newCachedThreadPool()));
		connector.setHandler(ioHandler);  // 设置事件处理器
		connector.setConnectTimeoutMillis(50000L);  // 设置50秒超时
	} 
	
	 
	
	/**
	 * Returns false before the first connect.
	 */
	public boolean isAvailable() {
		if(ioSession == null) {
			return false;
		}
		return ioSession.isConnected();
	}
	
	public int getBlockedMessagesNum() {
		return syncInvoke.getBlockedMessagesNum();
	}
	public String getDestServerIp() {
		return destServerIp;
	}

	public void setDestServerIp(String destServerIp) {
		this.destServerIp = destServerIp;
	}

	public int getDestServerPort() {
		return destServerPort;
	}

	public void setDestServerPort(int destServerPort) {
		this.destServerPort = destServerPort;
	}

	public String getDestNodeUrl() {
		return destNodeUrl;
	}

	public void setDestNodeUrl(String destNodeUrl) {
		this.destNodeUrl = destNodeUrl;
		// Also updates the live session attribute, so calling this before connect throws a
		// NullPointerException.
		ioSession.setAttribute(IConstantsInterface.DEST_NODEURL, destNodeUrl);
	}

	public IoHandler getIoHandler() {
		return ioHandler;
	}

	public void setIoHandler(IoHandler ioHandler) {
		this.ioHandler = ioHandler;
	}

	public NioSocketConnector getConnector() {
		return connector;
	}

	public IoSession getIoSession() {
		return ioSession;
	}
	
}
