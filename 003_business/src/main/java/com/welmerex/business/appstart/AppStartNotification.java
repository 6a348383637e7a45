/*
 * Returns the startup notification text for an app as a JSON string. It sends appId and clientId
 * to the manager URL when the platform is available. The answer is wrapped in an
 * AppNotiQueryResult with errcode "1" for no content, or "0" with the content. Availability is
 * checked first, so the unavailable path returns the default file text directly.
 */
package com.welmerex.business.appstart;

import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.ms.server.appStartNotification.beans.AppStartNotificationRequest;
import com.welmerex.interfaces.ms.server.appStartNotification.beans.AppStartNotificationResponse;

import org.apache.log4j.Logger;

/**
 * 应用启动通知。
 * 
 */
public class AppStartNotification{
    private static Logger log = Logger.getLogger(AppStartNotification.class);

	/**
	 * 获取app启动通知
	 * 
	 * @param appId
	 *            APP id
	 * @param clientId
	 *            终端类型
	 * @param defaultImageFilePath
	 *            无管理平台时，获取默认文件路径
	 * @return 返回启动通知的内容
	 */
	public static String getAppStartNotification(String appId, String clientId, String defaultImageFilePath) {
		AppStartNotificationRequest reqeust = null;
		String resultString = "";
		AppNotiQueryResult appNotiQueryResult = new AppNotiQueryResult();
		try {
                reqeust = new AppStartNotificationRequest();
                reqeust.setAppId(appId);
                reqeust.setClientId(clientId);
                
			   // This early return skips the JSON wrapper and the result log, so callers get the
			   // file text with no errcode field.
			   if (!NodeCommunicationClientFactory.mngAbilityIsAvailable()) {
					 // 管理平台不能访问, 查询默认路径的文件
					 return AppStartUtils.getDefPathStr("getAppStartNotification", defaultImageFilePath);
				}
				    // 管理平台能访问, 继续查询
				log.info("getAppStartNotification接口查询管理平台");
				    AppStartNotificationResponse rsp = NodeCommunicationClientFactory.getMsNodeCommunicationClient()
							.getAppStartNotification(reqeust, NodeCommunicationClientFactory.getConfig().getManagerUrl());
		
				    // Only an exactly empty message counts as no notification; null content is not
				    // equal to "" and yields errcode "0".
				    if ("".equals(rsp.getMsgContent())) {
					appNotiQueryResult.setErrcode("1");
					appNotiQueryResult.setErrmsg("无启动通知");
				} else {
					appNotiQueryResult.setErrcode("0");
					appNotiQueryResult.setContent(rsp.getMsgContent());
					appNotiQueryResult.setErrmsg("成功");
				}
				    // This is the only assignment of resultString, so an exception in the request
				    // or call leaves the "" result.
				    resultString = AppStartUtils.ObjectToJsonStr(appNotiQueryResult);
					log.info("getAppStartNotification返回结果是="+resultString);
		
		} catch (Exception e) {
			log.error("getAppStartNotification出错", e);
		}
		return resultString;
	}
}
