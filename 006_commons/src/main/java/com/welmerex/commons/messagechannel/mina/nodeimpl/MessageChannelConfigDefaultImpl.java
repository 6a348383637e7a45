/*
 * Supplies message-channel settings by passing each getter through to a SysConfig set with
 * setSysConfig, so values are read live from it; setSysConfig must run before any getter, or the
 * getter throws NullPointerException.
 */
package com.welmerex.commons.messagechannel.mina.nodeimpl;

import com.welmerex.commons.config.SysConfig;
import com.welmerex.commons.messagechannel.mina.core.IMessageChannelConfig;

public class MessageChannelConfigDefaultImpl implements IMessageChannelConfig
{
	/**
	 * Null until setSysConfig is called; the factory sets it to an initialised MsSysConfig right
	 * after construction.
	 */
	private SysConfig sysConfig = null;
	
	@Override
	public String getSelfNodeUrl()
	{
		return sysConfig.getSelfNodeUrl();
	}
	@Override
	public String getManagerUrl()
	{
		return sysConfig.getManagerUrl();
	}
	@Override
	public String getServiceUrl()
	{
		return sysConfig.getServiceUrl();
	}
	@Override
	public String getEcId()
	{
		return sysConfig.getEcId();
	}
	@Override
	public String getRegisterFlag()
	{
		return sysConfig.getRegisterFlag();
	}
	public SysConfig getSysConfig()
	{
		return sysConfig;
	}
	public void setSysConfig(SysConfig sysConfig)
	{
		this.sysConfig = sysConfig;
	}

}
