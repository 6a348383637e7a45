/*
 * Contract for storing and finding the MessageChannelServer that serves a peer node, keyed by
 * whichever parts of NodeInfo each implementation chooses.
 */
package com.welmerex.commons.messagechannel.mina.core.servercontainer;

import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelServer;

public interface IMessageChannelServerContainer {

	MessageChannelServer getChannelServer(NodeInfo nodeInfo);

	MessageChannelServer removeChannelServer(NodeInfo nodeInfo);
	
	void putChannelServer(NodeInfo nodeInfo,MessageChannelServer messageChannelServer);

}
