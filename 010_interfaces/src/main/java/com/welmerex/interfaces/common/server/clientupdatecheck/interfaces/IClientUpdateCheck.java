package com.welmerex.interfaces.common.server.clientupdatecheck.interfaces;

import com.welmerex.interfaces.common.server.clientupdatecheck.beans.ClientUpdateCheckRequest;
import com.welmerex.interfaces.common.server.clientupdatecheck.beans.ClientUpdateCheckResponse;

/**
 * <p>客户端版本更新检测 接口类</p>
 */
public interface IClientUpdateCheck {
	
	
	/**
	 * <p>客户端版本更新检测</p>
	 * @param request
	 * @return
	 */
	public ClientUpdateCheckResponse loadClientUpdateCheck(ClientUpdateCheckRequest request);

}
