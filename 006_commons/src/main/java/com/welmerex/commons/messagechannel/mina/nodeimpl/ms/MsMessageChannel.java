/*
 * Client channel for the MS node that connects asynchronously: init schedules a repeating
 * connection checker on the inherited scheduler instead of connecting on the calling thread.
 */
package com.welmerex.commons.messagechannel.mina.nodeimpl.ms;

import com.welmerex.commons.messagechannel.mina.MessageChannelConnectInfoChecker;
import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.channel.AbstractClientChannel;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class MsMessageChannel extends AbstractClientChannel
{
	public MsMessageChannel()
	{
		// The factory overwrites this with NODE_TYPE_MS before calling init.
		setNodeType(NodeInfo.NODE_TYPE_BCS);
	}

	private static final Logger log = Logger.getLogger(MsMessageChannel.class);
	
	/**
	 * 初始化异步连接并发消息通道
	 */
	@Override
	public void init()
	{
		// getNodeType is read once here, so the node type must be set before init for the checker
		// to use it.
		MessageChannelConnectInfoChecker checker = new MessageChannelConnectInfoChecker(this,messageChannelConfig,getNodeType());
		log.info("MS启动时异步建立消息通道");
		// The first check runs one second after init, then five seconds after each run ends.
		scheduledExecutorService.scheduleWithFixedDelay(checker, 1, 5, TimeUnit.SECONDS);
	}

}
