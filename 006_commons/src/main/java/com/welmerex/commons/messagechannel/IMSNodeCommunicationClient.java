/*
 * Declares the calls a node makes to the management server. Each method except getMessageChannel
 * takes a request bean plus a server base URL and returns the matching response bean, passing any
 * failure to the caller as a checked Exception. The Hessian class in this document implements each
 * call by joining the base URL with a fixed path under /common or /ms and invoking a proxy for the
 * remote interface. That implementation returns null from getMessageChannel. Instances come from
 * NodeCommunicationClientFactory, whose no-argument getter returns null when the svc-init.conf
 * file cannot be found.
 */
package com.welmerex.commons.messagechannel;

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

/**
 * 发送消息
 */
public interface IMSNodeCommunicationClient {

	/**
	 * 获取License
	 * 
	 * @param getLicenseRequest
	 *            获取License请求
	 * @return 获取License响应
	 */
	public GetLicenseResponse getLicense(GetLicenseRequest getLicenseRequest,
			String serverBaseUrl) throws Exception;

	/**
	 * 根据组件类型获取服务的URL信息
	 * 
	 * @param getServiceUrlRequest
	 *            获取服务URL请求
	 * @return 根据服务类型获取服务URL响应
	 */
	public GetServiceUrlResponse getServiceUrl(
			GetServiceUrlRequest getServiceUrlRequest, String serverBaseUrl) throws Exception;

	/**
	 * 向服务端注册组件及组件初始化信息
	 * 
	 * @param nodeRegisterRequest
	 *            各模块初始化信息请求
	 * @return 各模块初始化信息响应
	 */
	public NodeRegisterResponse nodeRegister(
			NodeRegisterRequest nodeRegisterRequest, String serverBaseUrl)
			throws Exception;

	/**
	 * 发送心跳包
	 * 
	 * @param heartBeatRequest
	 *            心跳上报请求
	 * @return 心跳上报响应
	 */
	public HeartBeatResponse heartBeat(HeartBeatRequest heartBeatRequest,
			String serverBaseUrl) throws Exception;

	/**
	 * 获取全局配置信息
	 * 
	 * @param request
	 *            全局参数获取请求
	 * @return 全局参数获取响应
	 */
	public GetGlobalParametersResponse getGlobalParameters(
			GetGlobalParametersRequest request, String serverBaseUrl)
			throws Exception;

	/**
	 * 获取消息通道类
	 * 
	 * @return 消息通道类
	 */
	public IMessageChannel getMessageChannel();

	/**
	 * 向MS请求设备绑定
	 * 
	 * @param request
	 *            请求绑定
	 * @param serverBaseUrl
	 *            maapBHServer 的地址
	 * @return 设备绑定响应
	 */
	public DeviceAccountBindResponse deviceAccountBind(
			DeviceAccountBindRequest request, String serverBaseUrl)
			throws Exception;

	/**
	 * 设备信息注册
	 * 
	 * @param request
	 *            上报设备信息
	 * @param serverBaseUrl
	 *            自适配地址
	 * @return 注册设备信息响应
	 */
	public RegisterDeviceResponse registerDeviceInfo(
			RegisterDeviceRequest request, String serverBaseUrl)
			throws Exception;

	/**
	 * 获取服务参数请求
	 * 
	 * @param request
	 *            获取服务参数请求
	 * @param serverBaseUrl
	 *            自适配地址
	 * @return 获取服务参数响应
	 */
	public GetServiceParameterResponse getServiceParameter(
			GetServiceParameterRequest request, String serverBaseUrl)
			throws Exception;

	/**
	 * 获取客户端版本更新信息
	 * 
	 * @param request
	 *            获取客户端版本更新信息
	 * @param serverBaseUrl
	 *            自适配地址
	 * @return 获取客户端版本更新信息响应
	 */
	public ClientLatestVersionResponse getClientLatestVersion(
			ClientLatestVersionRequest request, String serverBaseUrl)
			throws Exception;

	/**
	 * 单点登录校验通讯类
	 * 
	 * @param request
	 *            单点登录校验
	 */
	public PostSsoCheckResponse checkSsoIsLegal(PostSsoCheckRequest request,
			String serverBaseUrl) throws Exception;

	/**
	 * @param request
	 *            服务Token验证请求
	 * @param serverBaseUrl
	 *            服务地址
	 * @return 响应结果
	 */
	public CheckServiceTokenResponse checkServiceToken(
			CheckServiceTokenRequest request, String serverBaseUrl)
			throws Exception;

	/**
	 * 数据报表统计
	 */
	public ApiStatisticResponse apiStatisticReport(ApiStatisticRequest request,
			String serverBaseUrl) throws Exception;

	/**
	 * The Hessian implementation sends this to the base URL plus /ms/getAppStartImg, removing one
	 * trailing slash from the base first. It returns the response the server produces without
	 * changing it. A base URL of B or B/ therefore reaches B/ms/getAppStartImg.
	 */
	public AppStartImgResponse getAppStartImg(AppStartImgRequest request,
			String serverBaseUrl) throws Exception;

	/**
	 * 获取启动图通知通信
	 */
	public AppStartNotificationResponse getAppStartNotification(
			AppStartNotificationRequest request, String serverBaseUrl)
			throws Exception;

	/**
	 * 获取app的参数配置
	 */
	public AppParamConfigResponse getAppParamConfig(
			AppParamConfigRequest request, String serverBaseUrl)
			throws Exception;

}
