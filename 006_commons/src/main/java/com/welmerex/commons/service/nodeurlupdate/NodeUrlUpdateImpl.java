/*
 * Handles a node URL change notice by running init() again on the shared MsSysConfig, which
 * rereads the node configuration. The request's content is never read and the reply always reports
 * success. If init() throws an unchecked exception, no response is built.
 */
package com.welmerex.commons.service.nodeurlupdate;

import com.welmerex.commons.config.MsSysConfig;
import com.welmerex.interfaces.ResultCodeType;
import com.welmerex.interfaces.common.client.nodeurlupdatenotify.beans.NodeUrlUpdateNotifyRequest;
import com.welmerex.interfaces.common.client.nodeurlupdatenotify.beans.NodeUrlUpdateNotifyResponse;
import com.welmerex.interfaces.common.client.nodeurlupdatenotify.interfaces.INodeUrlUpdate;

import org.apache.log4j.Logger;

/**
 * 节点Url地址变更通知：重新读取svc-init.conf，使变更后的地址生效
 */
public class NodeUrlUpdateImpl implements INodeUrlUpdate {

	private static final Logger Log = Logger.getLogger(NodeUrlUpdateImpl.class);

	private MsSysConfig sysConfig = null;

	public NodeUrlUpdateImpl(MsSysConfig sysConfig) {
		this.sysConfig = sysConfig;
	}

	@Override
	public NodeUrlUpdateNotifyResponse loadNodeUrlUpdate(NodeUrlUpdateNotifyRequest request) {
		Log.info("节点地址变更通知，重新读取节点配置");
		// The reload finishes before the response is created, so the caller gets success only
		// after the new values are loaded. NodeLinkTest checks the ecid right after the call and
		// depends on this order.
		sysConfig.init();
		NodeUrlUpdateNotifyResponse response = new NodeUrlUpdateNotifyResponse();
		response.setResultCode(ResultCodeType.SUCCESS);
		return response;
	}
}
