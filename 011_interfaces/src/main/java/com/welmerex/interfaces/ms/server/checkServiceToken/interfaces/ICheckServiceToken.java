/*
 * Defines one token check that takes a CheckServiceTokenRequest and returns a response wrapping a
 * CheckServiceTokenBean.
 */
package com.welmerex.interfaces.ms.server.checkServiceToken.interfaces;

import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenRequest;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenResponse;

public interface ICheckServiceToken {
	
	public CheckServiceTokenResponse checkServiceToken(CheckServiceTokenRequest requestBean);	
}
