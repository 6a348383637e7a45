/*
 * Client handler for the MS node; all it adds is tagging itself with the MS node type when
 * constructed.
 */
package com.welmerex.commons.messagechannel.mina.nodeimpl.ms;

import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.handler.AbstractClientHandler;

public class MsChannelHandler extends AbstractClientHandler
{


	public MsChannelHandler()
	{
		setNodeType(NodeInfo.NODE_TYPE_MS);
	}
}
