package com.welmerex.interfaces.common.server.reportmaintainmessage.interfaces;

import com.welmerex.interfaces.common.server.reportmaintainmessage.beans.ReportMaintainMessageRequest;
import com.welmerex.interfaces.common.server.reportmaintainmessage.beans.ReportMaintainMessageResponse;

/**
 * description：维护消息上报
 */
public interface IReportMaintainMessage {
	/**
	 * 方法说明：维护消息上报接口
	 * @param request
	 * @return ReportMaintainMessageResponse
	 */
	public ReportMaintainMessageResponse loadReportMaintainMessage(ReportMaintainMessageRequest request);
}
