/*
 * Base MINA handler for the side that accepts connections from child nodes. It answers their
 * requests on the same session and forwards their responses to the shared IMessageChannel. A
 * peer's NodeInfo message is not processed but stored in the session, and sessionClosed later
 * reads it to tell the channel which node URL went away. Requests go to INodeCommunicationServer,
 * and the result is written back directly. The channel and server must be set through the setters
 * before any session starts.
 */
package com.welmerex.commons.messagechannel.mina.core.handler;

import com.welmerex.commons.messagechannel.mina.MessageBean;
import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.INodeCommunicationServer;
import com.welmerex.commons.messagechannel.mina.core.channel.IMessageChannel;

import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public abstract class AbstractServerHandler extends IoHandlerAdapter {
	private static final Logger log = Logger.getLogger(AbstractServerHandler.class);

	private String nodeType = null;
	protected INodeCommunicationServer nodeCommunicationServer = null;
	
	protected IMessageChannel  messageChannel = null ;
	
	public AbstractServerHandler() {
		
	}

    public void sessionCreated(IoSession session) throws Exception {
    }

    public void sessionOpened(IoSession session) throws Exception {
        log.info(nodeType + "与子节点建立mina消息通道成功，采用mina通信[本地地址="+session.getLocalAddress()+"][对端地址="+session.getRemoteAddress() + "]");
    }
    
    /**
     * Depends on messageReceived having already stored a NodeInfo in the session. The URL found
     * there tells the channel which peer to clean up after. Any failure, including a missing
     * attribute, is logged and swallowed.
     */
    public void sessionClosed(IoSession session)  {
        try{
        	NodeInfo nodeInfo = (NodeInfo) session.getAttribute(NodeInfo.NODE_INFO_FLAG);
        	String destNodeUrl = nodeInfo.getNodeUrl();
        	log.warn(nodeType + "与节点断连，节点地址："+destNodeUrl);
        	messageChannel.doAfterSessionClosed(destNodeUrl);
        }catch(Exception e){
        	log.error(nodeType + "客户端断连，释放连接异常",e);
        }
    }
    
    


    public void messageSent(IoSession session, Object message) throws Exception {
    }

    /**
     * A NodeInfo payload only identifies the peer: it is kept as a session attribute for
     * sessionClosed and gets no reply. Otherwise the same suffix test as the client decides
     * between processing a request and passing a response to the sender for the message's node
     * URL.
     */
    public void messageReceived(IoSession session, Object message) throws Exception {
    	 MessageBean messageBean = (MessageBean) message;
         Object o = messageBean.getMessage();
         String className = o.getClass().toString().toLowerCase();
         if (o instanceof NodeInfo) {
        	 NodeInfo nodeInfo = (NodeInfo) o;
             session.setAttribute(NodeInfo.NODE_INFO_FLAG, nodeInfo);
             return;
         } //节点信息只记录到会话中
         if (isRequest(className)) {
             Object rsp = this.nodeCommunicationServer.processRequest(messageBean);
             sendResponse(session, messageBean, rsp);
         }else{
        	 messageChannel.getMessageSender(messageBean.getNodeUrl()).processResponse(messageBean);
         }
    }
    
    /**
     * Unlike the client, the answer is written straight to the session the request came in on. It
     * carries the requester's node URL, not this node's.
     */
    protected void sendResponse(IoSession session, MessageBean messageBean, Object rsp) throws Exception {
        MessageBean rspMessageBean = new MessageBean();
        rspMessageBean.setId(messageBean.getId());
        rspMessageBean.setInterfaceUrl(messageBean.getInterfaceUrl());
        rspMessageBean.setNodeUrl(messageBean.getNodeUrl());
        rspMessageBean.setNodeType(nodeType);
        rspMessageBean.setMessage(rsp);
        session.write(rspMessageBean);
    }

    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        log.info(nodeType + " sessionIdle !"+status.toString());
    }

    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
    	log.error(nodeType + " exceptionCaught !",cause);
    }

	/**
	 * Same lowercase suffix rules as the client handler. For example, a class named PingRequest
	 * yields "...pingrequest" and is treated as a request.
	 */
	protected boolean isRequest(String className) {
		return className.endsWith(".clientpicbean") || className.endsWith("requestbean")
		|| className.endsWith("request") || className.endsWith("req");
	}

	public IMessageChannel getMessageChannel() {
		return messageChannel;
	}

	public void setMessageChannel(IMessageChannel messageChannel) {
		this.messageChannel = messageChannel;
	}

	public INodeCommunicationServer getNodeCommunicationServer() {
		return nodeCommunicationServer;
	}

	public void setNodeCommunicationServer(
			INodeCommunicationServer nodeCommunicationServer) {
		this.nodeCommunicationServer = nodeCommunicationServer;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
}
