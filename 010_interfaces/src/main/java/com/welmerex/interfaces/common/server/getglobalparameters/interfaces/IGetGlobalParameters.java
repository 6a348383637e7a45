package com.welmerex.interfaces.common.server.getglobalparameters.interfaces;

import com.welmerex.interfaces.common.server.getglobalparameters.beans.GetGlobalParametersRequest;
import com.welmerex.interfaces.common.server.getglobalparameters.beans.GetGlobalParametersResponse;

/**
 * <p>获取全局共有、公用属性信息 接口类</p>
 */
public interface IGetGlobalParameters {
	
	
	/**
	 * <p>获取全局共有、公用属性信息</p>
	 * @param request
	 * @return
	 */
	public GetGlobalParametersResponse loadGetGlobalParameters(GetGlobalParametersRequest request);

}
