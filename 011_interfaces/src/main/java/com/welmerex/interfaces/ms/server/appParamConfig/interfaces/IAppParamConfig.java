/*
 * Defines one lookup that turns an AppParamConfigRequest, an app id plus default image path, into
 * an AppParamConfigResponse.
 */
package com.welmerex.interfaces.ms.server.appParamConfig.interfaces;

import com.welmerex.interfaces.ms.server.appParamConfig.beans.AppParamConfigRequest;
import com.welmerex.interfaces.ms.server.appParamConfig.beans.AppParamConfigResponse;

public interface IAppParamConfig {

	public AppParamConfigResponse getAppParamConfig(AppParamConfigRequest requestBean);	
}
