/*
 * Asks the management side, through the shared node communication client, whether a page token is
 * legal, returning 1 for legal and 0 otherwise.
 */
package com.welmerex.access.trustwebchecker;

import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.ms.server.postssocheck.beans.PostSsoCheckRequest;
import com.welmerex.interfaces.ms.server.postssocheck.beans.PostSsoCheckResponse;

import org.apache.log4j.Logger;

public class TrustWebChecker {
	
	private static Logger         log    = Logger.getLogger(TrustWebChecker.class);

	public int check(String token){
		int isLegalRequest = 0;
		// 向管理端校验token是否合法，管理端不可用时视为合法
		if (NodeCommunicationClientFactory.mngAbilityIsAvailable()) {
			PostSsoCheckRequest postSsoCheckRequest = new PostSsoCheckRequest();
			postSsoCheckRequest.setToken(token);
			PostSsoCheckResponse rsp = null;
			// An exception from the call leaves the result at 0, and so does any isLegal value
			// other than 1.
			try {
				rsp = NodeCommunicationClientFactory.getMsNodeCommunicationClient().checkSsoIsLegal(postSsoCheckRequest, NodeCommunicationClientFactory.getConfig().getManagerUrl());
				log.info("返回码:" + rsp.getResultCode() + "，返回信息:" + rsp.getResultMessage() + ",是否合法值(非法token=0，合法token=1):" + rsp.getIsLegal());
				if (1 == rsp.getIsLegal()) {
					isLegalRequest = 1;
				}
			} catch (Exception e) {
               log.error("向管理端请求出错",e);
			}
		} else {
			isLegalRequest = 1;
			log.info("开发环境，忽略页面授信toke校验");
		}
		return isLegalRequest;
	}
}
