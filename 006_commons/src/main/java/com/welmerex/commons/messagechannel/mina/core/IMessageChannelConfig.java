package com.welmerex.commons.messagechannel.mina.core;

/**
 * 消息通道相关配置信息，由各个节点根据自己的情况进行具体实现。
 * 
 * 
 */
public  interface IMessageChannelConfig {

	/**
	 * 获取节点本身的url
	 * @return
	 */
	public String getSelfNodeUrl();
	
	/**
	 * 获取当前节点的管理端url
	 * @return
	 */
	public String getManagerUrl();
	
	/**
	 * 获取应用的服务url
	 * @return
	 */
	public String getServiceUrl();
	
	/**
	 * 获取当前系统的租户ID
	 * @return
	 */
	public String getEcId();
	
	public String getRegisterFlag();
	
}
