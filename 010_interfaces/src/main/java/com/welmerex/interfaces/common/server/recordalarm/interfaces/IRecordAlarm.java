/*
 * Contract for alarm recording: an implementation accepts a RecordAlarmRequest and returns a
 * RecordAlarmResponse that has no fields beyond BaseInterfaceBean.
 */
package com.welmerex.interfaces.common.server.recordalarm.interfaces;

import com.welmerex.interfaces.common.server.recordalarm.beans.RecordAlarmRequest;
import com.welmerex.interfaces.common.server.recordalarm.beans.RecordAlarmResponse;

public interface IRecordAlarm {
    /**
     * @Title: loadRecordAlarm
     * @Description: 接收设备系统告警的处理结果
     * @param request
     * @return response
     */
    public RecordAlarmResponse loadRecordAlarm(RecordAlarmRequest request);
}
