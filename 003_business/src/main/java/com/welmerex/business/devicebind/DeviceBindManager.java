/*
 * Sends device–account binding requests to a remote manager node through
 * NodeCommunicationClientFactory, one method per operation. Each method fills a
 * DeviceAccountBindRequest whose type number (1 to 4) selects the operation and first checks
 * mngAbilityIsAvailable. It then posts the request to the configured manager URL. An ERROR result
 * is only logged, never thrown. The fallback values differ between the manager being unavailable
 * and the call throwing, so callers see different results for these two cases.
 */
package com.welmerex.business.devicebind;

import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.ResultCodeType;
import com.welmerex.interfaces.ms.server.devicebind.beans.DeviceAccountBindRequest;
import com.welmerex.interfaces.ms.server.devicebind.beans.DeviceAccountBindResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 终端账号绑定管理
 *
 */
public class DeviceBindManager {
	
	private static Logger log = Logger.getLogger(DeviceBindManager.class);
	
		/**
		 * 新增终端账号绑定关系
		 * @param applicationId 匹配接口协议那边配置的值
		 * @param device
		 * @param userId 用户标识+ISP标识
		 */
		public int addDeviceAccountRelation(String applicationId, String device, String userId){
			
			DeviceAccountBindRequest request = new DeviceAccountBindRequest();
			request.setDevice(device);
			request.setApplicationId(applicationId);
			request.setUserId(userId);
			// Type 1 is what separates this request from the other three, since all four methods
			// share the same request class and remote call.
			request.setType(1);
			try {
				if(!NodeCommunicationClientFactory.mngAbilityIsAvailable()){
	  				log.info("mng不可用");
	  				// When the manager is unavailable this returns 1 without sending anything,
	  				// while the check method returns 0 in the same case.
	  				return 1;
	  			} 
				DeviceAccountBindResponse rsp = NodeCommunicationClientFactory.getMsNodeCommunicationClient().deviceAccountBind(request, NodeCommunicationClientFactory.getConfig().getManagerUrl());
				// An ERROR code is logged here, but the code is still parsed and returned below.
				if (ResultCodeType.ERROR.equals(rsp.getResultCode())) {
					log.error("【addDeviceAccountRelation】响应失败："+rsp.getResultMessage());
				}
				// A non-numeric result code makes parseInt throw NumberFormatException, and a null
				// response throws NullPointerException; the catch absorbs both, so the method
				// returns 0.
				return Integer.parseInt(rsp.getResultCode());
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}
			return 0;
		}
		
		/**
		 * 	绑定关系检测
		 * @param applicationId 匹配接口协议那边配置的值
		 * @param device
		 * @param userId 用户标识+ISP标识
		 */
		public int checkDeviceAccountRelationExist(String applicationId, String device, String userId){
			
			DeviceAccountBindRequest request = new DeviceAccountBindRequest();
			request.setDevice(device);
			request.setApplicationId(applicationId);
			request.setUserId(userId);
			// Type 2 asks whether the given device and user pair exists.
			request.setType(2);
			try {
				if(!NodeCommunicationClientFactory.mngAbilityIsAvailable()){
	  				log.info("mng不可用");
	  				// Here an unavailable manager yields 0.
	  				return 0;
	  			} 
				DeviceAccountBindResponse rsp = NodeCommunicationClientFactory.getMsNodeCommunicationClient().deviceAccountBind(request, NodeCommunicationClientFactory.getConfig().getManagerUrl());
				if (ResultCodeType.ERROR.equals(rsp.getResultCode())) {
					log.error("【checkDeviceAccountRelationExist】响应失败："+rsp.getResultMessage());
				}
				return Integer.parseInt(rsp.getResultCode());
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}
			return 0;
		}
		
		/**
		 * 根据终端型号查找对应的用户列表
		 * @param applicationId
		 * @param device
		 */
		public List<String> getDeviceAccountRelationByDevice(String applicationId, String device){
			
			DeviceAccountBindRequest request = new DeviceAccountBindRequest();
			request.setDevice(device);
			request.setApplicationId(applicationId);
			// Type 3 sends no userId, so the lookup is by device alone.
			request.setType(3);
			try {
				if(!NodeCommunicationClientFactory.mngAbilityIsAvailable()){
	  				log.info("mng不可用");
	  				// An unavailable manager gives an empty list, but an exception gives null
	  				// below, so callers must handle both.
	  				return new ArrayList<String>();
	  			} 
				DeviceAccountBindResponse rsp = NodeCommunicationClientFactory.getMsNodeCommunicationClient().deviceAccountBind(request, NodeCommunicationClientFactory.getConfig().getManagerUrl());
				if (ResultCodeType.ERROR.equals(rsp.getResultCode())) {
					log.error("【getDeviceAccountRelationByDevice】响应失败："+rsp.getResultMessage());
				}
				// The list is returned as the response holds it, even when the result code was
				// ERROR.
				return rsp.getUserIds();
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}
			return null;
		}
		/**
		 * 根据用户标识查找对应的终端型号列表
		 * @param applicationId
		 * @param userId
		 */
		public List<String> getDeviceAccountRelationByUserId(String applicationId, String userId){
			
			DeviceAccountBindRequest request = new DeviceAccountBindRequest();
			request.setApplicationId(applicationId);
			request.setUserId(userId);
			// Type 4 sends no device, so the lookup is by user alone.
			request.setType(4);
			try {
				if(!NodeCommunicationClientFactory.mngAbilityIsAvailable()){
	  				log.info("mng不可用");
	  				return new ArrayList<String>();
	  			} 
				DeviceAccountBindResponse rsp = NodeCommunicationClientFactory.getMsNodeCommunicationClient().deviceAccountBind(request, NodeCommunicationClientFactory.getConfig().getManagerUrl());
				if (ResultCodeType.ERROR.equals(rsp.getResultCode())) {
					log.error("【getDeviceAccountRelationByUserId】响应失败："+rsp.getResultMessage());
				}
				return rsp.getDevices();
			} catch (Exception e) {
				log.error(e.getMessage(),e);
			}
			// This null means the call threw, as opposed to the empty list returned when the
			// manager is unavailable.
			return null;
		}
		
	
}
