/*
 * Answers a client's query for the latest version of an app with an AppQueryResult. The caller's
 * appid and version are first echoed into an AppInfo. When NodeCommunicationClientFactory reports
 * the management platform available, the request goes to the manager URL and the returned
 * ClientBean overwrites that AppInfo and supplies the code and message. An unavailable platform
 * yields E_C_APP_HIGH_VERSION_NOT_EXIT, while an empty response or an exception yields
 * E_I_MSG_CONN_EXCEPTION.
 */
package com.welmerex.business.appmanage;

import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.FaultCode;
import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientBean;
import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientLatestVersionRequest;
import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientLatestVersionResponse;

import org.apache.log4j.Logger;

public class AppManager {
	private static Logger log = Logger.getLogger(AppManager.class);
	
	/**
     * 查询最新版本的APP信息
     *
     * @param appid       APP  id
     * @param version     APP版本号
     * @param esn
     * @param imsi
     * @return 最新版本的APP信息
     */
	public static AppQueryResult queryLatestApp(String appid, String version, String esn, String imsi) {

		// Null appid or version becomes "", so the echoed AppInfo and the request never carry null
		// for these two; esn and imsi pass through as given.
		appid = appid == null ? "" : appid;
		version = version == null ? "" : version;

		// 客户端版本信息
		AppQueryResult appQueryResult = new AppQueryResult();
		AppInfo app = new AppInfo();
		app.setAppid(appid);
		app.setVersion(version);
		// app is attached before the remote call, so the later setters on app change the returned
		// result, and failure paths still return the caller's own appid and version.
		appQueryResult.setApp(app);// 用户传入的appid...通用信息设置到APP中去。。。

		// 查询管理平台
		try {
			ClientLatestVersionRequest reqeust = new ClientLatestVersionRequest();
			reqeust.setPackageName(appid);
			reqeust.setVersion(version);
			reqeust.setEsn(esn);
			reqeust.setImsi(imsi);
			
				if (NodeCommunicationClientFactory.mngAbilityIsAvailable()) {
					ClientLatestVersionResponse rsp = NodeCommunicationClientFactory.getMsNodeCommunicationClient()
							.getClientLatestVersion(reqeust,
									NodeCommunicationClientFactory.getConfig().getManagerUrl());
					// Both a null response and a response without a ClientBean are reported as a
					// connection failure.
					if(rsp!=null&&rsp.getClientBean()!=null){
						ClientBean clientBean=rsp.getClientBean();
						// Null bean fields become "", e.g. a null clientName gives appname "".
						app.setAppid(clientBean.getClientId()==null?"":clientBean.getClientId());
						app.setAppname(clientBean.getClientName()==null?"":clientBean.getClientName());
						app.setVersion(clientBean.getClientVersion()==null?"":clientBean.getClientVersion());
						app.setOs(clientBean.getOs()==null?"":clientBean.getOs());
						app.setDownload_url(clientBean.getDownload_url()==null?"":clientBean.getDownload_url());
						// Code and message are copied from the bean unchanged, so success or
						// failure here is whatever the platform decided.
						appQueryResult.setCode(clientBean.getCode());
						appQueryResult.setMessage(clientBean.getMessage());
					}else{
						appQueryResult.setCode(FaultCode.E_I_MSG_CONN_EXCEPTION);
						appQueryResult.setMessage(FaultCode.getMessage(FaultCode.E_I_MSG_CONN_EXCEPTION));
					}		
			        
				} else {
					appQueryResult.setCode(FaultCode.E_C_APP_HIGH_VERSION_NOT_EXIT);
					appQueryResult.setMessage(FaultCode.getMessage(FaultCode.E_C_APP_HIGH_VERSION_NOT_EXIT));
				}
			    
		} catch (Exception e) {
			appQueryResult.setCode(FaultCode.E_I_MSG_CONN_EXCEPTION);
			appQueryResult.setMessage(FaultCode.getMessage(FaultCode.E_I_MSG_CONN_EXCEPTION));
			log.error(e.getMessage(),e);
		} 

		return appQueryResult;
	}
}
