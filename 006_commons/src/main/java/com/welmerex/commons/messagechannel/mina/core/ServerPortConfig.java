package com.welmerex.commons.messagechannel.mina.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务器端口号 配置规则
 * 1.随机生成规则
 * 2.配置文件，根据配置 indexKey读取，如果没值等同规则1；
 *
 */
public class ServerPortConfig {

	/**
	 * 端口分配策略 "1"配置文件中分配端口，"0"随机分配端口
	 */
	private static final String PORTPOLICY_RANDOM = "0";
	/**
	 * 端口分配策略 "1"配置文件中分配端口，"0"随机分配端口
	 */
	public static final String PORTPOLICY_CONFIG = "1";

	/**
	 * 端口分配策略 "1"配置文件中分配端口，"0"随机分配端口
	 */
	private String portPolicy = PORTPOLICY_RANDOM;

	/**
	 * 服务端配置端口信息  key：MessageChannelServerMng中的key
	 */
	private Map<String,String> serverPortMap = new ConcurrentHashMap<String,String>();

	/**
	 * 端口分配策略 "1"配置文件中分配端口，"0"随机分配端口
	 * @return  端口分配策略 "1"配置文件中分配端口，"0"随机分配端口
	 */
	public String getPortPolicy() {
		return portPolicy;
	}

	/**
	 * 设置端口分配策略
	 * @param portPolicy "1"配置文件中分配端口，"0"随机分配端口
	 */
	public void setPortPolicy(String portPolicy) {
		this.portPolicy = portPolicy;
	}

	/**
	 * <p> <b>功能描述：</b> 添加端口号</p>
	 * @param configKey 配置key，对应MessageChannelServerMng中
	 * @param port
	 */

	public void addServerPort(String configKey,String port)
	{
		portPolicy = PORTPOLICY_CONFIG;
		serverPortMap.put(configKey,port);
	}


	/**
	 * 获取服务器配置端口
	 * @param configKey
	 * @return
	 */
	public String getServerPort(String configKey){
		return  serverPortMap.get(configKey);
	}

}
