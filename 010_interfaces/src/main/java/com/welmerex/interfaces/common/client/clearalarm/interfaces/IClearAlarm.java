/*
 * Declares one method that turns a ClearAlarmRequest into a ClearAlarmResponse, the contract any
 * clear-alarm handler implements.
 */
package com.welmerex.interfaces.common.client.clearalarm.interfaces;

import com.welmerex.interfaces.common.client.clearalarm.beans.ClearAlarmRequest;
import com.welmerex.interfaces.common.client.clearalarm.beans.ClearAlarmResponse;

public interface IClearAlarm {

	/**
	 * 接口名称：清除告警 接口说明：清除告警记录
	 */
	public ClearAlarmResponse loadClearAlarm(ClearAlarmRequest request);
}
