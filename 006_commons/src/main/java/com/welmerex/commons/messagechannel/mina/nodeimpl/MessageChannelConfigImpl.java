/*
 * Holds message-channel settings as plain mutable fields set one by one through setters, rather
 * than reading them from a SysConfig.
 */
package com.welmerex.commons.messagechannel.mina.nodeimpl;

import com.welmerex.commons.messagechannel.mina.core.IMessageChannelConfig;

public class MessageChannelConfigImpl implements IMessageChannelConfig
{
	/**
	 * The URL and id fields start null and are returned unchanged, so a getter returns null until
	 * its setter has run.
	 */
	private String selfNodeUrl = null;
	private String managerUrl = null;
	private String serviceUrl = null;
	private String ecId = null;
	/**
	 * Not among the values read through the interface getters here; it is reached only through
	 * isDevelopmentMode and setDevelopmentMode.
	 */
	private boolean isDevelopmentMode = false;
	/**
	 * Defaults to "1" rather than null, so getRegisterFlag returns a value even when
	 * setRegisterFlag is never called.
	 */
	private String registerFlag = "1";
	
	@Override
	public String getSelfNodeUrl()
	{
		return selfNodeUrl;
	}
	public void setSelfNodeUrl(String selfNodeUrl)
	{
		this.selfNodeUrl = selfNodeUrl;
	}
	@Override
	public String getManagerUrl()
	{
		return managerUrl;
	}
	public void setManagerUrl(String managerUrl)
	{
		this.managerUrl = managerUrl;
	}
	@Override
	public String getServiceUrl()
	{
		return serviceUrl;
	}
	public void setServiceUrl(String serviceUrl)
	{
		this.serviceUrl = serviceUrl;
	}
	@Override
	public String getEcId()
	{
		return ecId;
	}
	public void setEcId(String ecId)
	{
		this.ecId = ecId;
	}
	@Override
	public String getRegisterFlag()
	{
		return registerFlag;
	}
	public void setRegisterFlag(String registerFlag)
	{
		this.registerFlag = registerFlag;
	}
	public boolean isDevelopmentMode()
	{
		return isDevelopmentMode;
	}
	public void setDevelopmentMode(boolean isDevelopmentMode)
	{
		this.isDevelopmentMode = isDevelopmentMode;
	}

}
