/*
 * Defines the single report call, which sends a batch of API visit records and gets back a
 * response bean with no fields of its own.
 */
package com.welmerex.interfaces.ms.server.apistatistic.interfaces;

import com.welmerex.interfaces.ms.server.apistatistic.beans.ApiStatisticRequest;
import com.welmerex.interfaces.ms.server.apistatistic.beans.ApiStatisticResponse;

public interface IApiStaticstic {
	/**
	 * 上报终端API调用信息
	 * @param requestBean
	 * @return
	 */
	public ApiStatisticResponse report(ApiStatisticRequest requestBean);	
	
}
