/*
 * Builds and wires the MS node's messaging client: a config backed by MsSysConfig, a handler, a
 * communication server with its service handlers, and a channel whose connection starts in the
 * background. getMsNodeCommunicationClient runs init on first use when no client exists yet, and
 * destory shuts down the channel held by the client. init blocks its caller for five seconds after
 * starting the channel.
 */
package com.welmerex.commons.messagechannel.mina.nodeimpl.ms;

import com.welmerex.commons.config.MsSysConfig;
import com.welmerex.commons.messagechannel.IMSNodeCommunicationClient;
import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.IMessageChannelConfig;
import com.welmerex.commons.messagechannel.mina.core.channel.IMessageChannel;
import com.welmerex.commons.messagechannel.mina.nodeimpl.MessageChannelConfigDefaultImpl;
import com.welmerex.commons.service.getnodeparameter.GetNodeParameterImpl;
import com.welmerex.commons.service.getservicestates.GetServiceStatusImpl;
import com.welmerex.commons.service.nodeurlupdate.NodeUrlUpdateImpl;
import com.welmerex.commons.service.notifylicense.NotifyLicenseImpl;
import com.welmerex.commons.service.setnodeparameter.SetNodeParameterImpl;
import com.welmerex.commons.service.updateserviceparameternotify.UpdateServiceParameterNotifyImpl;
import com.welmerex.interfaces.ms.client.getserviceapi.interfaces.IGetServiceApi;
import com.welmerex.interfaces.ms.client.getservicestatus.interfaces.IGetServiceStatus;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.interfaces.IUpdateServiceParameterNotify;

import org.apache.log4j.Logger;

public class MsNodeClientFactoryImpl implements IMsNodeClientFactory
{
	/**
	 * Stays null until init reaches its end; calling init again builds a whole new set of objects
	 * and replaces it.
	 */
	private IMSNodeCommunicationClient client = null;
	
	private static final Logger Log = Logger.getLogger(MsNodeClientFactoryImpl.class);
	
	@Override
	public IMSNodeCommunicationClient getMsNodeCommunicationClient()
	{
		// The first request builds everything, so that call blocks for at least the five-second
		// wait at the end of init.
		if(client==null){
			init();
		}
		return client;
	}
	@Override
	public void destory()
	{
		// Does nothing if init never ran; the cast relies on the channel being the
		// MsMessageChannel that init created.
		if(client!=null){
			IMessageChannel mc = client.getMessageChannel();
			if(mc!=null){
				((MsMessageChannel)mc).destory();
			}
		}
	}
	@Override
	public void init()
	{
		MsSysConfig mpsSysConfig = new MsSysConfig();
		// Initialised before being shared by the config wrapper and by the parameter, license and
		// URL-update services below.
		mpsSysConfig.init();
		MsNodeCommunicationServer nodeCommunicationServer = new MsNodeCommunicationServer();
		IMessageChannelConfig messageChannelConfig = new MessageChannelConfigDefaultImpl();
		((MessageChannelConfigDefaultImpl)messageChannelConfig).setSysConfig(mpsSysConfig);
		MsChannelHandler channelHandler = new MsChannelHandler();
		// The handler and the channel get the same config object, so both see the same MsSysConfig
		// values.
		channelHandler.setMessageChannelConfig(messageChannelConfig);
		channelHandler.setNodeCommunicationServer(nodeCommunicationServer);
		
		IGetServiceStatus IGetServiceStatus = new GetServiceStatusImpl();
		nodeCommunicationServer.setGetServiceStatus(IGetServiceStatus);
				
		IUpdateServiceParameterNotify updateServiceParameterNotifyImpl = new UpdateServiceParameterNotifyImpl();
		nodeCommunicationServer.setUpdateServiceParameterNotify(updateServiceParameterNotifyImpl);
		nodeCommunicationServer.setGetNodeParameter(new GetNodeParameterImpl(mpsSysConfig));
		nodeCommunicationServer.setSetNodeParameter(new SetNodeParameterImpl(mpsSysConfig));
		nodeCommunicationServer.setNotifyLicense(new NotifyLicenseImpl(mpsSysConfig));
		nodeCommunicationServer.setNodeUrlUpdate(new NodeUrlUpdateImpl(mpsSysConfig));
		
		// If the class cannot be loaded or instantiated, only the message is logged and the server
		// is left without a service-API handler; setup goes on.
		try
		{
			//通过反射加载接口实现类
			IGetServiceApi getServiceApi = (IGetServiceApi)Class.forName("com.welmerex.spring.apiinfo.GetServiceApiImpl").newInstance();
			nodeCommunicationServer.setGetServiceApi(getServiceApi);
		}
		catch (Exception e)
		{
			Log.error(e.getMessage());
		}
	    
		MsMessageChannel messageChannel = new MsMessageChannel();
		// Overwrites the BCS type set in the MsMessageChannel constructor; it must come before
		// init, which reads the type for the checker.
		messageChannel.setNodeType(NodeInfo.NODE_TYPE_MS);
		messageChannel.setMessageChannelConfig(messageChannelConfig);
		messageChannel.setChannelHandler(channelHandler);
		// Returns once the checker is scheduled; the connection itself is made later on the
		// scheduler's thread.
		messageChannel.init();

	    // client is assigned only after the channel is scheduled, so getMsNodeCommunicationClient
	    // still sees null while init is running.
	    client = new MsNodeCommunicationClientMinaImpl();
	    ((MsNodeCommunicationClientMinaImpl)client).setMessageChannel(messageChannel);

	    try
		{
	    	// Gives the checker, whose first run is one second after init, time to connect before
	    	// the client is returned; an interrupt during the wait is only logged.
	    	Thread.sleep(5000);
		}
	    catch (Exception e)
		{
		    Log.error(e.getMessage(),e);
	    }
	}
}
