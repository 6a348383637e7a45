/*
 * Contract for setting up, tearing down and handing out the MS node communication client.
 */
package com.welmerex.commons.messagechannel.mina.nodeimpl.ms;

import com.welmerex.commons.messagechannel.IMSNodeCommunicationClient;

public interface IMsNodeClientFactory
{
	public void init();
	public void destory();
	public IMSNodeCommunicationClient getMsNodeCommunicationClient();
}
