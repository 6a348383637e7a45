/*
 * Declares one method that takes a NodeUrlUpdateNotifyRequest and returns a
 * NodeUrlUpdateNotifyResponse, the contract for handling node URL update notices.
 */
package com.welmerex.interfaces.common.client.nodeurlupdatenotify.interfaces;

import com.welmerex.interfaces.common.client.nodeurlupdatenotify.beans.NodeUrlUpdateNotifyRequest;
import com.welmerex.interfaces.common.client.nodeurlupdatenotify.beans.NodeUrlUpdateNotifyResponse;

public interface INodeUrlUpdate {
	public NodeUrlUpdateNotifyResponse loadNodeUrlUpdate(NodeUrlUpdateNotifyRequest request);
}
