/*
 * Decides whether an access_token may call a given service, answering with a
 * ServiceTokenCheckResult whose code is "0" on success. When the management node is reachable,
 * checkServiceToken looks in the static tokenInfos map first. On a miss it asks the management
 * node over the message channel and caches only answers whose code is "0". The bean must then list
 * the service id and must not have expired. clearOverTime runs at the start of each check and, at
 * most about once a minute, starts a background thread that removes expired entries from the
 * shared map.
 */
package com.welmerex.access.checkservicetoken;

import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.FaultCode;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenBean;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenRequest;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 
 * @Description:校验应用access_token有效性
 */

public class CheckServiceToken {
	private static Logger log = Logger.getLogger(CheckServiceToken.class);
	
	/** 上次清理过期token的时间 */
	private static long lastcleartime = System.currentTimeMillis();
	/** 已经校验过的token参数 */
	private static Map<String,CheckServiceTokenBean> tokenInfos = new ConcurrentHashMap<String,CheckServiceTokenBean>();
	
	/**
	 * 校验访问应用服务接口有效性
	 * @param accesstoken 应用提供的access_token
	 * @param serviceId 应用标识
	 * @return 校验结果
	 */
	public static ServiceTokenCheckResult checkServiceToken(String accesstoken,String serviceId) {
		ServiceTokenCheckResult result = new ServiceTokenCheckResult();
		//ms断联
		if (!NodeCommunicationClientFactory.mngAbilityIsAvailable()) {
			// When the management node is unreachable, every token is accepted with code "0", and
			// neither the cache nor the expiry sweep is touched.
			log.info("开发环境，忽略access_token校验");
			result.setCode("0");
			result.setMessage("开发环境，忽略access_token校验!");
			return result;
		} 
		
		log.info("校验访问服务access_token, 服务标识：" + serviceId);		
		
		// Runs before the lookup so any call may schedule a sweep; the sweep runs on its own
		// thread and does not delay this result.
		clearOverTime();
		
		CheckServiceTokenBean checkServiceTokenBean = tokenInfos.get(accesstoken);//是否存在有效的token
	    if (null == tokenInfos.get(accesstoken)) {							 //不存在或者过期了需请求mg校验
			
			CheckServiceTokenRequest resq = new CheckServiceTokenRequest();
			resq.setAccess_token(accesstoken);
			CheckServiceTokenResponse response;
			try {
				response = NodeCommunicationClientFactory.getMsNodeCommunicationClient().checkServiceToken(resq, NodeCommunicationClientFactory.getConfig().getManagerUrl());
				if (response != null) {
					checkServiceTokenBean = response.getCheckservicetokenbean();
					if (null != checkServiceTokenBean) {
						// A non-"0" code from the management node is returned as is and is not
						// cached, so the same token is asked about again on its next use.
						if (!"0".equals(checkServiceTokenBean.getCode())) {//校验失败
							result.setCode(checkServiceTokenBean.getCode());
							result.setMessage(checkServiceTokenBean.getMessage());
							return result;
						}else {
							tokenInfos.put(accesstoken, checkServiceTokenBean);//存放入校验过的map里
						}
					}
				}
			} catch (Exception e) {
				// Any failure talking to the management node becomes a connection fault code
				// instead of an exception to the caller.
				log.error(e.getMessage(), e);
				result.setCode(FaultCode.E_I_MSG_CONN_EXCEPTION);
				result.setMessage(FaultCode.getMessage(FaultCode.E_I_MSG_CONN_EXCEPTION));
				return result;
			}
		} 

		// Reached with a null bean when the response or its bean was null.
		if (checkServiceTokenBean == null) {
			result.setCode(FaultCode.E_C_ACCESS_TOKEN_NOT_EXIT);
			result.setMessage(FaultCode.getMessage(FaultCode.E_C_ACCESS_TOKEN_NOT_EXIT));//token不存在
			log.info("access_token不存在");
		} else {
			
			
			String [] service = checkServiceTokenBean.getServicelist();
			boolean serviceAllowed = false;
			if (null != service) {
				for (String temp : service) {
					if (serviceId.equals(temp)) {
						serviceAllowed = true;
						break;
					}
				}
			}
			if (serviceAllowed) {
				String exp = checkServiceTokenBean.getExpiresIn();
				// expiresIn is an absolute time in epoch milliseconds, compared with the current
				// clock; a value that is not a number throws NumberFormatException out of this
				// method.
				long exptime = Long.parseLong(exp);
				if (System.currentTimeMillis() > exptime) {
					result.setCode(FaultCode.E_C_ACCESS_TOKEN_OVERTIME);
					result.setMessage(FaultCode.getMessage(FaultCode.E_C_ACCESS_TOKEN_OVERTIME));//过期
					// Dropping the entry means the token goes back to the management node on its
					// next use, instead of waiting for the sweep.
					tokenInfos.remove(accesstoken);
					log.info("access_token过期");
				} else {
					result.setCode("0" );
					result.setMessage("access_token正常");
				}
			} else {
				result.setCode(FaultCode.E_C_ACCESS_TOKEN_NOT_CONTAIONS_SERVICE);
				result.setMessage(FaultCode.getMessage(FaultCode.E_C_ACCESS_TOKEN_NOT_CONTAIONS_SERVICE));//服务不在应用授权可以访问的服务列表内
				log.info("所访问服务不在可访问列表内");
			}
		}
		return result;

	}
   /**
    * 每次取出access_token时，检查存放access_token的map里有无过期的token
    */
	private static void clearOverTime()
	{ 
		// Only the first call more than 60000 ms after the last sweep starts a new one; the
		// timestamp is reset before the thread starts.
		if (System.currentTimeMillis() - lastcleartime > 1000*60) {
			lastcleartime = System.currentTimeMillis();
			log.debug("触发清理过期token");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Set<String> set = tokenInfos.keySet();
						Iterator<String> its = set.iterator();
						List<String> toremove = new ArrayList<String>();
						while (its.hasNext()) {
							String key = its.next();
							CheckServiceTokenBean serviceToken = tokenInfos
									.get(key);
							if (System.currentTimeMillis() > Long.valueOf(serviceToken.getExpiresIn())) {
								toremove.add(key);
							}
						for (String todel : toremove) {
							tokenInfos.remove(todel);
						}
						log.debug("清理过期token："+toremove);
					}
				} catch (Exception e) {
					log.error(e.getMessage());
				}
			}
		}).start();
	}
	}
}
