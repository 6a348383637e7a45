/*
 * Base MINA handler for the side that connects out to the managing node: it tracks the channel's
 * state on open and close, and routes each incoming MessageBean either to the local request
 * processor or to a pending sender. When a session opens it marks the shared IMessageChannel
 * connected, and when it closes it runs the channel's close hook and then disables it. Incoming
 * requests go to INodeCommunicationServer, and the result is sent back through the channel's
 * sender for the caller's node URL. Any other payload is handed to that sender as a response. The
 * channel, server and config must be set through the setters before sessions start, because the
 * handler never checks them for null.
 */
package com.welmerex.commons.messagechannel.mina.core.handler;

import com.welmerex.commons.messagechannel.mina.MessageBean;
import com.welmerex.commons.messagechannel.mina.core.IMessageChannelConfig;
import com.welmerex.commons.messagechannel.mina.core.INodeCommunicationServer;
import com.welmerex.commons.messagechannel.mina.core.channel.IMessageChannel;

import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public abstract class AbstractClientHandler extends IoHandlerAdapter {
	private static final Logger log = Logger.getLogger(AbstractClientHandler.class);
	

	private String nodeType = null;
	protected INodeCommunicationServer nodeCommunicationServer = null;
	protected IMessageChannel messageChannel =null;
	protected IMessageChannelConfig messageChannelConfig =null;
	public AbstractClientHandler() {
		
	}
	
    public void sessionCreated(IoSession session) throws Exception {
    }

    public void sessionOpened(IoSession session) throws Exception {
        log.info(nodeType + "与管理节点建立mina消息通道，采用mina通信[本地地址="+session.getLocalAddress()+"][对端地址="+session.getRemoteAddress() + "]");
        messageChannel.setChannelConnected();
    }
    
    /**
     * Passes null as the node URL, unlike the server handler. Any exception from the channel is
     * logged here and not propagated to MINA.
     */
    public void sessionClosed(IoSession session)  {
        try{
        	log.info(nodeType + "客户端断连[session="+session+"]");
        	messageChannel.doAfterSessionClosed(null);
        	messageChannel.setChannelDisabled();
        }catch(Exception e){
        	log.error(nodeType + "客户端断连，释放连接异常",e);
        }
    }
    
    


    public void messageSent(IoSession session, Object message) throws Exception {
    }

    /**
     * The payload class decides the direction: isRequest tests its lowercased Class.toString form.
     * A request is processed and answered. Anything else is treated as a response to a message
     * this node sent to messageBean's node URL.
     */
    public void messageReceived(IoSession session, Object message) throws Exception {
        MessageBean messageBean = (MessageBean) message;
        Object o = messageBean.getMessage();
        String className = o.getClass().toString().toLowerCase();
        if (isRequest(className)) {
            Object rsp = this.nodeCommunicationServer.processRequest(messageBean);
            sendResponse(messageBean, rsp);
        }else{
        	messageChannel.getMessageSender(messageBean.getNodeUrl()).processResponse(messageBean);
        }
        
    }
    
    /**
     * The answer keeps the request's id and interface URL, but carries this node's own URL from
     * the config and this handler's nodeType.
     */
    protected void sendResponse(MessageBean messageBean, Object rsp) throws Exception {
        MessageBean rspMessageBean = new MessageBean();
        rspMessageBean.setId(messageBean.getId());
        rspMessageBean.setInterfaceUrl(messageBean.getInterfaceUrl());
        rspMessageBean.setNodeUrl(this.getMessageChannelConfig().getSelfNodeUrl());
        rspMessageBean.setNodeType(nodeType);
        rspMessageBean.setMessage(rsp);
        this.getMessageChannel().getMessageSender(messageBean.getNodeUrl()).sendResponse(rspMessageBean);
    }

    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        log.info(nodeType + " sessionIdle !"+status.toString());
    }

    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
    	log.error(nodeType + " exceptionCaught !",cause);
    }

	/**
	 * Matches on suffixes of the lowercased string, so case is ignored. For example, class
	 * com.x.LoginReq becomes "class com.x.loginreq" and counts as a request through "req".
	 * ClientPicBean matches only as a whole simple name, because of the leading dot.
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

	public IMessageChannelConfig getMessageChannelConfig() {
		return messageChannelConfig;
	}

	public void setMessageChannelConfig(IMessageChannelConfig messageChannelConfig) {
		this.messageChannelConfig = messageChannelConfig;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

}
