/*
 * Implements the MS node client calls by sending each request synchronously over a message channel
 * to an endpoint made from a caller-given base URL plus a fixed path, then casting the reply to
 * the expected response type. Calls shared with other nodes use paths under /common, and
 * MS-specific calls use paths under /ms. The channel must be set through setMessageChannel before
 * any call; the factory does this after starting the channel, and it also gets the channel back
 * through getMessageChannel to shut it down.
 */
package com.welmerex.commons.messagechannel.mina.nodeimpl.ms;

import com.welmerex.commons.messagechannel.IMSNodeCommunicationClient;
import com.welmerex.commons.messagechannel.mina.core.channel.IMessageChannel;
import com.welmerex.interfaces.common.server.getglobalparameters.beans.GetGlobalParametersRequest;
import com.welmerex.interfaces.common.server.getglobalparameters.beans.GetGlobalParametersResponse;
import com.welmerex.interfaces.common.server.getlicense.beans.GetLicenseRequest;
import com.welmerex.interfaces.common.server.getlicense.beans.GetLicenseResponse;
import com.welmerex.interfaces.common.server.getserviceurl.beans.GetServiceUrlRequest;
import com.welmerex.interfaces.common.server.getserviceurl.beans.GetServiceUrlResponse;
import com.welmerex.interfaces.common.server.heartbeat.beans.HeartBeatRequest;
import com.welmerex.interfaces.common.server.heartbeat.beans.HeartBeatResponse;
import com.welmerex.interfaces.common.server.noderegister.beans.NodeRegisterRequest;
import com.welmerex.interfaces.common.server.noderegister.beans.NodeRegisterResponse;
import com.welmerex.interfaces.common.server.reportmaintainmessage.beans.ReportMaintainMessageRequest;
import com.welmerex.interfaces.common.server.reportmaintainmessage.beans.ReportMaintainMessageResponse;
import com.welmerex.interfaces.ms.server.apistatistic.beans.ApiStatisticRequest;
import com.welmerex.interfaces.ms.server.apistatistic.beans.ApiStatisticResponse;
import com.welmerex.interfaces.ms.server.appParamConfig.beans.AppParamConfigRequest;
import com.welmerex.interfaces.ms.server.appParamConfig.beans.AppParamConfigResponse;
import com.welmerex.interfaces.ms.server.appStartImage.beans.AppStartImgRequest;
import com.welmerex.interfaces.ms.server.appStartImage.beans.AppStartImgResponse;
import com.welmerex.interfaces.ms.server.appStartNotification.beans.AppStartNotificationRequest;
import com.welmerex.interfaces.ms.server.appStartNotification.beans.AppStartNotificationResponse;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenRequest;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenResponse;
import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientLatestVersionRequest;
import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientLatestVersionResponse;
import com.welmerex.interfaces.ms.server.devicebind.beans.DeviceAccountBindRequest;
import com.welmerex.interfaces.ms.server.devicebind.beans.DeviceAccountBindResponse;
import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterRequest;
import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterResponse;
import com.welmerex.interfaces.ms.server.postssocheck.beans.PostSsoCheckRequest;
import com.welmerex.interfaces.ms.server.postssocheck.beans.PostSsoCheckResponse;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceRequest;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceResponse;

import org.apache.log4j.Logger;

public class MsNodeCommunicationClientMinaImpl implements IMSNodeCommunicationClient
{
	private static final Logger Log = Logger.getLogger(MsNodeCommunicationClientMinaImpl.class);
	/**
	 * Package-visible and null by default; each request method dereferences it, so a call before
	 * setMessageChannel throws NullPointerException.
	 */
	IMessageChannel messageChannel = null;
	
	/**
	 * Text matching the prefix that getInterfaceUrl writes to the log.
	 */
	public static final String message = "MS组件MINA消息通信";
	
	@Override
	public GetLicenseResponse getLicense(GetLicenseRequest request, String serverBaseUrl) throws Exception
	{
		// Blocks until sendSyncRequest returns; a reply of another type fails with
		// ClassCastException, and channel errors reach the caller as the declared Exception.
		return (GetLicenseResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/common/getLicense"), request);
	}
	
	@Override
	public GetServiceUrlResponse getServiceUrl(GetServiceUrlRequest request, String serverBaseUrl)throws Exception
	{
		return (GetServiceUrlResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/common/getServiceUrl"), request);
	}

	@Override
	public NodeRegisterResponse nodeRegister(NodeRegisterRequest request, String serverBaseUrl)throws Exception
	{
		return (NodeRegisterResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/common/nodeRegister"), request);
	}

	@Override
	public HeartBeatResponse heartBeat(HeartBeatRequest request, String serverBaseUrl)throws Exception
	{
		return (HeartBeatResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/common/heartBeat"), request);
	}
	
	public ReportMaintainMessageResponse reportMaintainMessage(ReportMaintainMessageRequest request, String serverBaseUrl) throws Exception
	{
		return (ReportMaintainMessageResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/common/reportMaintainMessage"), request);
	}
	
	private String getInterfaceUrl(String wsBaseUrl, String serviceName)
	{
		// A null path is rejected here; a null base URL is not checked and throws
		// NullPointerException at endsWith.
		if (serviceName == null)
		{
			throw new IllegalArgumentException("serviceName不能为空");
		} else
		{
			StringBuffer urlBuff = new StringBuffer();
			String baseUrl = null;
			if (wsBaseUrl.endsWith("/"))
			{
				baseUrl = wsBaseUrl.substring(0, wsBaseUrl.length() - 1);
			} else
			{
				baseUrl = wsBaseUrl;
			}
			urlBuff.append(baseUrl);
			urlBuff.append(serviceName);
			// Logs each computed endpoint at info level, so every request adds one log line.
			Log.info("MS组件MINA消息通信，接口地址："+urlBuff.toString());
			return urlBuff.toString();
		}
	}

	@Override
	public GetGlobalParametersResponse getGlobalParameters(GetGlobalParametersRequest request, String serverBaseUrl) throws Exception
	{
		// Same send-and-cast pattern as the other /common calls, against the getGlobalParameters
		// path.
		return (GetGlobalParametersResponse) messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/common/getGlobalParameters"), request);
	}

	@Override
	public IMessageChannel getMessageChannel()
	{
		return messageChannel;
	}

	public void setMessageChannel(IMessageChannel messageChannel)
	{
		// Replaces the channel used by all later calls; calls already in progress keep the channel
		// they started with.
		this.messageChannel = messageChannel;
	}

	@Override
	public DeviceAccountBindResponse deviceAccountBind(DeviceAccountBindRequest req, String serverBaseUrl) throws Exception
	{
		// MS-specific calls go under /ms; each path is a literal string and is not derived from
		// the method name.
		return (DeviceAccountBindResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/deviceAccountBind"), req);
	}
	
	@Override
	public RegisterDeviceResponse registerDeviceInfo(RegisterDeviceRequest req, String serverBaseUrl) throws Exception
	{
		return (RegisterDeviceResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/registerDevice"), req);
	}
	
	@Override
	public GetServiceParameterResponse getServiceParameter(GetServiceParameterRequest req, String serverBaseUrl) throws Exception
	{
		// This path is all lower case, unlike the camel-case paths of the other calls.
		return (GetServiceParameterResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/getserviceparameter"), req);
	}
	
	@Override
	public ClientLatestVersionResponse getClientLatestVersion(ClientLatestVersionRequest req, String serverBaseUrl) throws Exception
	{
		return (ClientLatestVersionResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/getClientLatestVersion"), req);
	}

	@Override
	public PostSsoCheckResponse checkSsoIsLegal(PostSsoCheckRequest req, String serverBaseUrl) throws Exception
	{
		// Method name and path differ: checkSsoIsLegal sends to getSsoCheckIsLegal.
		return (PostSsoCheckResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/getSsoCheckIsLegal"), req);
	}

	@Override
	public CheckServiceTokenResponse checkServiceToken(CheckServiceTokenRequest req, String serverBaseUrl) throws Exception
	{
		return (CheckServiceTokenResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/checkServiceToken"), req);
	}
	
	@Override
	public ApiStatisticResponse apiStatisticReport(ApiStatisticRequest req, String serverBaseUrl) throws Exception 
	{
		// The report is sent as a synchronous request, so the caller waits for the server's reply
		// like any other call.
		return (ApiStatisticResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/apiStatisticReport"), req);
	}

	@Override
	public AppStartImgResponse getAppStartImg(AppStartImgRequest req, String serverBaseUrl) throws Exception {
		// The request goes unchanged as the payload; any checks on its fields are left to the
		// receiving side.
		return (AppStartImgResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/getAppStartImg"), req);
	}

	@Override
	public AppStartNotificationResponse getAppStartNotification(AppStartNotificationRequest req, String serverBaseUrl) throws Exception {
		// The base URL comes from the caller on each call, not from the channel config, so callers
		// choose the target server.
		return (AppStartNotificationResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/getAppStartNotification"), req);
	}

	@Override
	public AppParamConfigResponse getAppParamConfig(AppParamConfigRequest req, String serverBaseUrl) throws Exception {
		// As with every call here, failures from sendSyncRequest are neither caught nor wrapped
		// and go straight to the caller.
		return (AppParamConfigResponse)messageChannel.sendSyncRequest(getInterfaceUrl(serverBaseUrl, "/ms/getAppParamConfig"), req);
	}
}
