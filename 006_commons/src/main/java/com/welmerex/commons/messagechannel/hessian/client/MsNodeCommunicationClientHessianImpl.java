/*
 * Implements the management client interface over Hessian. Each call builds a proxy for the remote
 * service interface at a URL that getInterfaceUrl makes from the caller's base URL and a fixed
 * path. It then forwards the request bean and returns the response. init must run once before any
 * call, because every remote method uses the factory that init creates. getMessageChannel is the
 * only method that makes no remote call, and it returns null.
 */
package com.welmerex.commons.messagechannel.hessian.client;

import com.caucho.hessian.client.HessianProxyFactory;
import com.welmerex.commons.messagechannel.IMSNodeCommunicationClient;
import com.welmerex.commons.messagechannel.mina.core.channel.IMessageChannel;
import com.welmerex.interfaces.common.server.getglobalparameters.beans.GetGlobalParametersRequest;
import com.welmerex.interfaces.common.server.getglobalparameters.beans.GetGlobalParametersResponse;
import com.welmerex.interfaces.common.server.getglobalparameters.interfaces.IGetGlobalParameters;
import com.welmerex.interfaces.common.server.getlicense.beans.GetLicenseRequest;
import com.welmerex.interfaces.common.server.getlicense.beans.GetLicenseResponse;
import com.welmerex.interfaces.common.server.getlicense.interfaces.IGetLicense;
import com.welmerex.interfaces.common.server.getserviceurl.beans.GetServiceUrlRequest;
import com.welmerex.interfaces.common.server.getserviceurl.beans.GetServiceUrlResponse;
import com.welmerex.interfaces.common.server.getserviceurl.interfaces.IGetServiceUrl;
import com.welmerex.interfaces.common.server.heartbeat.beans.HeartBeatRequest;
import com.welmerex.interfaces.common.server.heartbeat.beans.HeartBeatResponse;
import com.welmerex.interfaces.common.server.heartbeat.interfaces.IHeartBeat;
import com.welmerex.interfaces.common.server.noderegister.beans.NodeRegisterRequest;
import com.welmerex.interfaces.common.server.noderegister.beans.NodeRegisterResponse;
import com.welmerex.interfaces.common.server.noderegister.interfaces.INodeRegister;
import com.welmerex.interfaces.common.server.reportmaintainmessage.beans.ReportMaintainMessageRequest;
import com.welmerex.interfaces.common.server.reportmaintainmessage.beans.ReportMaintainMessageResponse;
import com.welmerex.interfaces.common.server.reportmaintainmessage.interfaces.IReportMaintainMessage;
import com.welmerex.interfaces.ms.server.apistatistic.beans.ApiStatisticRequest;
import com.welmerex.interfaces.ms.server.apistatistic.beans.ApiStatisticResponse;
import com.welmerex.interfaces.ms.server.apistatistic.interfaces.IApiStaticstic;
import com.welmerex.interfaces.ms.server.appParamConfig.beans.AppParamConfigRequest;
import com.welmerex.interfaces.ms.server.appParamConfig.beans.AppParamConfigResponse;
import com.welmerex.interfaces.ms.server.appParamConfig.interfaces.IAppParamConfig;
import com.welmerex.interfaces.ms.server.appStartImage.beans.AppStartImgRequest;
import com.welmerex.interfaces.ms.server.appStartImage.beans.AppStartImgResponse;
import com.welmerex.interfaces.ms.server.appStartImage.interfaces.IAppStartImg;
import com.welmerex.interfaces.ms.server.appStartNotification.beans.AppStartNotificationRequest;
import com.welmerex.interfaces.ms.server.appStartNotification.beans.AppStartNotificationResponse;
import com.welmerex.interfaces.ms.server.appStartNotification.interfaces.IAppStartNotification;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenRequest;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenResponse;
import com.welmerex.interfaces.ms.server.checkServiceToken.interfaces.ICheckServiceToken;
import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientLatestVersionRequest;
import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientLatestVersionResponse;
import com.welmerex.interfaces.ms.server.clientLatestVersion.interfaces.IClientLatestVersion;
import com.welmerex.interfaces.ms.server.devicebind.beans.DeviceAccountBindRequest;
import com.welmerex.interfaces.ms.server.devicebind.beans.DeviceAccountBindResponse;
import com.welmerex.interfaces.ms.server.devicebind.interfaces.IDeviceAccountBind;
import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterRequest;
import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterResponse;
import com.welmerex.interfaces.ms.server.getserviceparameter.interfaces.IGetServiceParameter;
import com.welmerex.interfaces.ms.server.postssocheck.beans.PostSsoCheckRequest;
import com.welmerex.interfaces.ms.server.postssocheck.beans.PostSsoCheckResponse;
import com.welmerex.interfaces.ms.server.postssocheck.interfaces.IPostSsoCheck;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceRequest;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceResponse;
import com.welmerex.interfaces.ms.server.registerdevice.interfaces.IRegisterDevice;

import org.apache.log4j.Logger;

/**
 * 消息发送接口的Hessian实现类
 */
public class MsNodeCommunicationClientHessianImpl implements IMSNodeCommunicationClient {
    private static final Logger LOGGER = Logger.getLogger(MsNodeCommunicationClientHessianImpl.class);
    /**
     * Created by init and shared by every call; it stays null until init runs.
     */
    private HessianProxyFactory factory = null;
    /**
     * Message
     */
    public static final String message = "MS组件HESSIAN消息通信";

    public void init() {
        // The null check keeps the first factory if init is called again. The read timeout here is
        // 60 seconds, against 5 seconds in the common client, so a slow server can block a caller
        // for up to a minute after connecting.
        if (null == factory) {
            factory = new HessianProxyFactory();
            factory.setConnectTimeout(10000L);
            factory.setReadTimeout(60000L);
        }
    }

    /**
     * A proxy is created on each call rather than cached, so every call uses whatever base URL the
     * caller passes.
     */
    @Override
    public GetLicenseResponse getLicense(GetLicenseRequest getLicenseRequest,
            String serverBaseUrl) throws Exception {
        // factory.create returns an Object, so the proxy is cast to the service interface before
        // use.
        IGetLicense getLicense = (IGetLicense) factory.create(
                IGetLicense.class, getInterfaceUrl(serverBaseUrl, "/common/getLicense"));
        return getLicense.loadGetLicense(getLicenseRequest);
    }

    @Override
    public GetServiceUrlResponse getServiceUrl(GetServiceUrlRequest getServiceUrlRequest,
            String serverBaseUrl) throws Exception {
        IGetServiceUrl getServiceUrl = (IGetServiceUrl) factory.create(
                IGetServiceUrl.class, getInterfaceUrl(serverBaseUrl, "/common/getServiceUrl"));
        return getServiceUrl.loadGetServiceUrl(getServiceUrlRequest);
    }

    /**
     * Hessian serialises the request and response beans, so their classes must be serialisable by
     * Hessian on both client and server.
     */
    @Override
    public NodeRegisterResponse nodeRegister(NodeRegisterRequest nodeRegisterRequest,
            String serverBaseUrl) throws Exception {
        INodeRegister nodeRegister = (INodeRegister) factory.create(
                INodeRegister.class, getInterfaceUrl(serverBaseUrl, "/common/nodeRegister"));
        return nodeRegister.loadNodeRegister(nodeRegisterRequest);
    }

    /**
     * Heartbeats follow the same pattern. A stalled server can hold the caller for up to the 10
     * second connect limit plus the 60 second read limit.
     */
    @Override
    public HeartBeatResponse heartBeat(HeartBeatRequest heartBeatRequest,
            String serverBaseUrl) throws Exception {
        IHeartBeat heartBeat = (IHeartBeat) factory.create(
                IHeartBeat.class, getInterfaceUrl(serverBaseUrl, "/common/heartBeat"));
        return heartBeat.loadHeartBeat(heartBeatRequest);
    }
    
    /**
     * Not declared in the interface, so callers can reach it only through this concrete class.
     */
    public ReportMaintainMessageResponse reportMaintainMessage(ReportMaintainMessageRequest request,String serverBaseUrl) throws Exception {
        IReportMaintainMessage reportMaintainMessage = (IReportMaintainMessage) factory.create(IReportMaintainMessage.class, getInterfaceUrl(serverBaseUrl, "/common/reportMaintainMessage"));
        return reportMaintainMessage.loadReportMaintainMessage(request);
    }

    /**
     * Removes one trailing slash from the base and then appends the path, which starts with its
     * own slash. Example: B/ or B with /common/getLicense both give B/common/getLicense. Only one
     * slash is removed, so B// gives B//common/getLicense. A null serviceName throws
     * IllegalArgumentException before the base is examined. A null base then fails at endsWith
     * with a NullPointerException.
     */
    private String getInterfaceUrl(String wsBaseUrl, String serviceName) {
        if (serviceName == null) {
            throw new IllegalArgumentException("serviceName不能为空");
        }
        StringBuffer urlBuff = new StringBuffer();
        String baseUrl = null;
        if (wsBaseUrl.endsWith("/")) {
            baseUrl = wsBaseUrl.substring(0, wsBaseUrl.length() - 1);
        } else {
            baseUrl = wsBaseUrl;
        }
        urlBuff.append(baseUrl);
        urlBuff.append(serviceName);
        return urlBuff.toString();
    }
    @Override
    public GetGlobalParametersResponse getGlobalParameters(
            GetGlobalParametersRequest request, String serverBaseUrl) throws Exception {
        // Global parameters use the /common prefix like the license, service URL, registration and
        // heartbeat calls.
        IGetGlobalParameters implClass = (IGetGlobalParameters) factory.create(IGetGlobalParameters.class, getInterfaceUrl(serverBaseUrl, "/common/getGlobalParameters"));
        return implClass.loadGetGlobalParameters(request);
    }

    @Override
    public IMessageChannel getMessageChannel() {
        // No remote call is made; callers asking this implementation for a message channel always
        // get null.
        return null;
    }

    /**
     * From here on, the paths use the /ms prefix instead of /common.
     */
    @Override
    public DeviceAccountBindResponse deviceAccountBind(DeviceAccountBindRequest request,String serverBaseUrl) throws Exception {
        IDeviceAccountBind deviceAccountBind = (IDeviceAccountBind) factory.create(IDeviceAccountBind.class, getInterfaceUrl(serverBaseUrl, "/ms/deviceAccountBind"));
        return deviceAccountBind.deviceAccountBind(request);
    }

    @Override
    public RegisterDeviceResponse registerDeviceInfo(RegisterDeviceRequest request,String serverBaseUrl) throws Exception {
        IRegisterDevice registerDeviceInfo = (IRegisterDevice) factory.create(IRegisterDevice.class, getInterfaceUrl(serverBaseUrl, "/ms/registerDeviceInfo"));
        return registerDeviceInfo.registerDeviceInfo(request);
    }

    @Override
    public GetServiceParameterResponse getServiceParameter(GetServiceParameterRequest request,String serverBaseUrl) throws Exception {
        // This path is all lower case, unlike the camel-case names of the other /ms paths, and it
        // must be kept as written to reach the same endpoint.
        IGetServiceParameter getServiceParameter = (IGetServiceParameter) factory.create(IGetServiceParameter.class, getInterfaceUrl(serverBaseUrl, "/ms/getserviceparameter"));
        return getServiceParameter.getServiceParameter(request);
    }

    @Override
    public ClientLatestVersionResponse getClientLatestVersion(
            ClientLatestVersionRequest request, String serverBaseUrl)
            throws Exception {
        IClientLatestVersion clientLatestVersion = (IClientLatestVersion) factory.create(IClientLatestVersion.class, getInterfaceUrl(serverBaseUrl, "/ms/getClientLatestVersion"));
        return clientLatestVersion.getClientLatestVersion(request);
    }

	@Override
	public PostSsoCheckResponse checkSsoIsLegal(PostSsoCheckRequest request,
			String serverBaseUrl) throws Exception {
		// The local method is checkSsoIsLegal, but both the remote path and the proxy method are
		// named getSsoCheckIsLegal.
		IPostSsoCheck postSsoCheck = (IPostSsoCheck) factory.create(IPostSsoCheck.class, getInterfaceUrl(serverBaseUrl, "/ms/getSsoCheckIsLegal"));
		return postSsoCheck.getSsoCheckIsLegal(request);
	}

    @Override
    public CheckServiceTokenResponse checkServiceToken(
            CheckServiceTokenRequest request, String serverBaseUrl)
            throws Exception {
        
        // The token result is returned unchanged; how to act on it is left to the caller.
        ICheckServiceToken tokencheck = (ICheckServiceToken) factory.create(ICheckServiceToken.class, getInterfaceUrl(serverBaseUrl, "/ms/checkServiceToken"));
        return tokencheck.checkServiceToken(request);
    }

    @Override
    public ApiStatisticResponse apiStatisticReport(ApiStatisticRequest request,
            String serverBaseUrl) throws Exception {
        // Nothing here catches exceptions, so connection, timeout or remote failures from the
        // proxy pass straight to the caller as declared by throws Exception.
        IApiStaticstic iApiStaticstic = (IApiStaticstic) factory.create(IApiStaticstic.class, getInterfaceUrl(serverBaseUrl, "/ms/apiStatisticReport"));
        return iApiStaticstic.report(request);
    }

    @Override
    public AppStartImgResponse getAppStartImg(AppStartImgRequest request,String serverBaseUrl) throws Exception {
        // Each of the last three calls uses a path under /ms named after its local method, with a
        // remote method of the same name.
        IAppStartImg iAppStartImg = (IAppStartImg) factory.create(IAppStartImg.class, getInterfaceUrl(serverBaseUrl, "/ms/getAppStartImg"));
        return iAppStartImg.getAppStartImg(request);
    }
    
    @Override
    public AppStartNotificationResponse getAppStartNotification(AppStartNotificationRequest request, String serverBaseUrl) throws Exception {
        IAppStartNotification iAppStartNotification = (IAppStartNotification) factory.create(IAppStartNotification.class, getInterfaceUrl(serverBaseUrl, "/ms/getAppStartNotification"));
        return iAppStartNotification.getAppStartNotification(request);
    }
    
    @Override
    public AppParamConfigResponse getAppParamConfig(AppParamConfigRequest request, String serverBaseUrl) throws Exception {
        IAppParamConfig iAppParamConfig = (IAppParamConfig) factory.create(IAppParamConfig.class, getInterfaceUrl(serverBaseUrl, "/ms/getAppParamConfig"));
        return iAppParamConfig.getAppParamConfig(request);
    }
}
