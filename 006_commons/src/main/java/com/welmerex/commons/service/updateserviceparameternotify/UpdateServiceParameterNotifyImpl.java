/*
 * Keeps a process-wide cache of service parameters, grouped by group id, which the manager can
 * replace by notification and callers read through getServiceParameter.
 * updateServiceParameterNotify swaps the cache contents and writes them to config.xml with
 * saveParamToConf. getServiceParameter fills an empty cache, from that same file when the
 * management node is unavailable and from the manager otherwise. The updates and the returned copy
 * synchronize on the static map itself.
 */
package com.welmerex.commons.service.updateserviceparameternotify;

import com.welmerex.commons.config.SysConfig;
import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.ResultCodeType;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.ConfigXmlUtil;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.InitConf;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.UpdateServiceParameterNotifyRequest;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.UpdateServiceParameterNotifyResponse;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.interfaces.IUpdateServiceParameterNotify;
import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterRequest;
import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterResponse;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class UpdateServiceParameterNotifyImpl implements
		IUpdateServiceParameterNotify {

	private static final Logger Log = Logger.getLogger(UpdateServiceParameterNotifyImpl.class);
	
	/**
	 * Static, so every instance shares one cache; the updates and copies in this class lock on
	 * this object.
	 */
	public static Map<String,Map<String,String>> params = new LinkedHashMap<String,Map<String,String>>();
	
	@Override
	public UpdateServiceParameterNotifyResponse updateServiceParameterNotify(
			UpdateServiceParameterNotifyRequest reqeust) {
		Log.info("服务参数变更通知，参数："+reqeust.getParams());
		UpdateServiceParameterNotifyResponse response = new UpdateServiceParameterNotifyResponse();
        // Clearing and refilling under one lock means a copy taken in getServiceParameter sees
        // either the old set or the new one. A request with null params leaves the cache empty and
        // the file unchanged, so the next read refills it. An empty map clears the cache and is
        // still written out.
        synchronized (params) {
        	params.clear();
        	if (reqeust.getParams() != null) {
        		params.putAll(reqeust.getParams());
        		saveParamToConf(params);
        	}
        }
		response.setResultCode(ResultCodeType.SUCCESS);
		return response;
	}
	
	/**
	 * 将参数写入本地config.xml文件中
	 * @param params
	 */
	public void saveParamToConf(Map<String,Map<String,String>> params) {
		// Writes to the same path that MicroServiceSvcConfig reads, so the offline fallback in
		// getServiceParameter sees the last notified values. A write failure is only logged, and
		// the notification still answers SUCCESS.
		Log.info("服务参数变更通知，参数写入config.xml文件");
		String confPath = SysConfig.baseurl+"WEB-INF/classes/config.xml";
		InitConf initConf = ConfigXmlUtil.changeMapToInitConf(params);
		try {
			ConfigXmlUtil.write(initConf, confPath);
		} catch (Exception e) {
			Log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * The cache is filled only while it is empty. It is read from local config.xml when the
	 * management node is unavailable, otherwise requested from the manager. A copy of the shared
	 * map, taken under its lock, is returned, so an update on another thread does not change it.
	 */
	public Map<String,Map<String,String>> getServiceParameter() {

		if (params.isEmpty()) {
			if (!NodeCommunicationClientFactory.mngAbilityIsAvailable()) {
				MicroServiceSvcConfig microServiceSvcConfig = new MicroServiceSvcConfig();
				
					synchronized (params) {
						if(null != microServiceSvcConfig.getParamters()){
							params.putAll(microServiceSvcConfig.getParamters());
						}
					}
			} else {
				GetServiceParameterRequest reqeust = new GetServiceParameterRequest();
				try {
					
					Log.info("serviceId  : " + SysConfig.getServiceId());
					Log.info("version  : " +SysConfig.baseurl + "version/");
					reqeust.setServiceId(SysConfig.getServiceId());
					// 取第一个目录名作为版本号，如果有多个目录，暂时不考虑
					File[] files = new File(SysConfig.baseurl + "version/")
							.listFiles();
					// If the version directory has no entries, no request is sent and the cache
					// stays empty. Otherwise a directory named "1_2_0" gives version "1.2.0".
					if (files != null && files.length > 0) {
						// 目录名中的_转换回版本号中的.
						reqeust.setServiceVersion(files[0].getName()
								.replaceAll("_", "."));
						
						//主动向主节点获取服务参数
						Log.info("version  : " +reqeust.getServiceVersion());
						GetServiceParameterResponse rsp = NodeCommunicationClientFactory
								.getMsNodeCommunicationClient()
								.getServiceParameter(reqeust,
										NodeCommunicationClientFactory
												.getConfig().getManagerUrl());
						// On a failure code or any exception the cache stays empty, so the next
						// call asks the manager again.
						if (ResultCodeType.SUCCESS.equals(rsp.getResultCode())) {
							Log.info("主动成功获取服务参数，参数："+rsp.getParams());
							synchronized (params) {
								if (rsp.getParams() != null) {
									params.putAll(rsp.getParams());
								}
							}
		
						} else {
							Log.info("主动获取服务参数失败，错误消息："+rsp.getResultMessage());
						}
					}
				} catch (Exception e) {
					Log.error(e.getMessage(), e);
				}
			}
		}
		synchronized (params) {
			return new LinkedHashMap<String,Map<String,String>>(params);
		}
	}
	
}
