/*
 * Contract for log submission: an implementation receives one RecordLogRequest and returns a
 * RecordLogResponse.
 */
package com.welmerex.interfaces.common.server.recordlog.interfaces;

import com.welmerex.interfaces.common.server.recordlog.beans.RecordLogRequest;
import com.welmerex.interfaces.common.server.recordlog.beans.RecordLogResponse;

public interface IRecordLog {
    /**
     * @Title: loadRecordLog
     * @Description: 向nms提交日志
     * @param request
     * @return response
     */
    public RecordLogResponse loadRecordLog(RecordLogRequest request);
}
