/*
 * Builds DeviceInfo from request headers and reports device lists to the management node.
 * registerDeviceInfo first rejects the whole list if any device lacks a client id (appidentifier)
 * or esn. It then sends the list over the message channel, unless the management node is
 * unreachable. Callers get the management node's response, a local success response, or null after
 * an exception.
 */
package com.welmerex.access.registerdevice;

import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.ResultCodeType;
import com.welmerex.interfaces.ms.server.registerdevice.beans.DeviceInfo;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceRequest;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceResponse;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * 
 * @Description:终端上报
 * 
 */

public class RegisterDevice {

	private static Logger log = Logger.getLogger(RegisterDevice.class);

	public DeviceInfo getDeviceInfo(HttpServletRequest request) {//获得终端上报的信息
		// Each absent header leaves its field null; this method sets no other fields.
		DeviceInfo info = new DeviceInfo();
		info.setMsisdn(request.getHeader("msisdn"));
		info.setUsername(request.getHeader("name"));
		info.setEsn(request.getHeader("esn"));
		info.setPin(request.getHeader("pin"));
		info.setImsi(request.getHeader("imsi"));
		info.setOs(request.getHeader("os"));
		info.setOsVersion(request.getHeader("osversion"));
		info.setPlatformId(request.getHeader("platformid"));
		info.setClientVersion(request.getHeader("clientversion"));
		info.setClientId(request.getHeader("appidentifier"));
		return info;
	}

	/**
	 * 调取终端注册接口
	 * @param deviceInfoList 终端信息列表
	 * @return 终端注册接口返回对象
	 */
	public RegisterDeviceResponse registerDeviceInfo(
			List<DeviceInfo> deviceInfoList) {
		try {
			//检查终端上报的属性是否含有非法性(这两个属性终端必须上报)
			if (deviceInfoList != null) {
				for (DeviceInfo deviceInfo : deviceInfoList) {
					if (isParamNull(deviceInfo.getClientId())) {
						log.info("设备信息上报失败，appidentifier不存在或为空");
						RegisterDeviceResponse rsp = new RegisterDeviceResponse();
						rsp.setResultCode(ResultCodeType.ERROR);
						rsp.setResultMessage("设备信息上报失败，appidentifier不存在或为空");
						return rsp;
					} else if (isParamNull(deviceInfo.getEsn())) {
						log.info("设备信息上报失败，esn不存在或为空");
						RegisterDeviceResponse rsp = new RegisterDeviceResponse();
						rsp.setResultCode(ResultCodeType.ERROR);
						rsp.setResultMessage("设备信息上报失败，esn不存在或为空");
						return rsp;
					}
				}
			}

			RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
			registerDeviceRequest.setDeviceInfoList(deviceInfoList);

			//判断节点与MNG联接是否断开
			if (!NodeCommunicationClientFactory.mngAbilityIsAvailable()) {
				// Without the management node the call reports SUCCESS with a one-element user
				// list holding an empty string, so callers that read the first user get a non-null
				// value.
				log.info("mng不可用");
				RegisterDeviceResponse rsp = new RegisterDeviceResponse();
				rsp.setResultCode(ResultCodeType.SUCCESS);
				List<String> userList = new ArrayList<String>();
				userList.add("");
				rsp.setUserList(userList);
				return rsp;
			}

			//向管理端上报设备信息，获取返回响应信息
			log.info("调用管理端registerDeviceInfo接口");
			RegisterDeviceResponse rsp = NodeCommunicationClientFactory
					.getMsNodeCommunicationClient().registerDeviceInfo(
							registerDeviceRequest,
							NodeCommunicationClientFactory.getConfig()
									.getManagerUrl());
			if (rsp != null) {
				log.info("设备信息上报管理端，响应码：" + rsp.getResultCode() + " 响应信息："
						+ rsp.getResultMessage());
			}

			return rsp;

		} catch (Exception e) {
			// Any exception, including one from the remote call, is logged and turned into a null
			// return.
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 判断字符串非法性
	 * @param str 被判断字符串
	 * @return 是否合法（不合法为true）
	 */
	private static boolean isParamNull(String str) {
		// Only null and the empty string count as missing; whitespace passes.
		if (str == null || "".equals(str)) {
			return true;
		} else {
			return false;
		}
	}

}
