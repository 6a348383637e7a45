/*
 * Processes one incoming MessageBean request and returns a result object.
 */
package com.welmerex.commons.messagechannel.mina.core;

import com.welmerex.commons.messagechannel.mina.MessageBean;

public interface INodeCommunicationServer {

	public Object processRequest(MessageBean messagebean);
}
