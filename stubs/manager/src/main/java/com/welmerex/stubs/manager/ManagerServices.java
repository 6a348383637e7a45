package com.welmerex.stubs.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welmerex.interfaces.BaseInterfaceBean;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterRequest;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterResponse;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.NodeParameter;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterRequest;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterResponse;
import com.welmerex.interfaces.common.server.getglobalparameters.beans.GetGlobalParametersRequest;
import com.welmerex.interfaces.common.server.getglobalparameters.beans.GetGlobalParametersResponse;
import com.welmerex.interfaces.common.server.getglobalparameters.interfaces.IGetGlobalParameters;
import com.welmerex.interfaces.common.server.getlicense.beans.GetLicenseRequest;
import com.welmerex.interfaces.common.server.getlicense.beans.GetLicenseResponse;
import com.welmerex.interfaces.common.server.getlicense.interfaces.IGetLicense;
import com.welmerex.interfaces.common.server.getserviceurl.beans.GetServiceUrlRequest;
import com.welmerex.interfaces.common.server.getserviceurl.beans.GetServiceUrlResponse;
import com.welmerex.interfaces.common.server.getserviceurl.beans.ServicesURLInfo;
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
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenBean;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenRequest;
import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenResponse;
import com.welmerex.interfaces.ms.server.checkServiceToken.interfaces.ICheckServiceToken;
import com.welmerex.interfaces.ms.server.clientLatestVersion.beans.ClientBean;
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
import com.welmerex.interfaces.ms.server.registerdevice.beans.DeviceInfo;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceRequest;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceResponse;
import com.welmerex.interfaces.ms.server.registerdevice.interfaces.IRegisterDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The node-to-manager services of the stand-in management server, answered from its data file
 * (access tokens, SSO and trusted-page tokens, apps, service parameters) and from what earlier
 * calls told it (registered nodes and devices, device-account bindings, node parameters). The
 * same object serves the MINA channel and Hessian. The licence call always refuses.
 */
public class ManagerServices implements IGetLicense, IGetServiceUrl, INodeRegister, IHeartBeat,
		IGetGlobalParameters, IReportMaintainMessage, IDeviceAccountBind, IRegisterDevice,
		IGetServiceParameter, IClientLatestVersion, IPostSsoCheck, ICheckServiceToken,
		IApiStaticstic, IAppStartImg, IAppStartNotification, IAppParamConfig {

	private static final Logger log = Logger.getLogger(ManagerServices.class);

	private final JSONObject data;

	/** registerId to the registered node */
	final Map<String, NodeRegisterRequest> nodes = new ConcurrentHashMap<String, NodeRegisterRequest>();

	/** devices reported by the nodes, in order */
	final List<DeviceInfo> devices = new CopyOnWriteArrayList<DeviceInfo>();

	/** device to its bound users */
	final Map<String, List<String>> bindings = new ConcurrentHashMap<String, List<String>>();

	/** node parameters kept per node (the base path of the Hessian call) */
	final Map<String, Map<String, String>> nodeParameters = new ConcurrentHashMap<String, Map<String, String>>();

	public List<DeviceInfo> getDevices() {
		return devices;
	}

	public ManagerServices(JSONObject data) {
		this.data = data;
	}

	private JSONObject section(String name) {
		JSONObject section = data.getJSONObject(name);
		return section == null ? new JSONObject() : section;
	}

	private static <T extends BaseInterfaceBean> T result(T rsp, boolean success, String message) {
		rsp.setResultCode(success ? "1" : "0");
		rsp.setResultMessage(message);
		return rsp;
	}

	/**
	 * The answer to one MINA request, chosen by the last segment of its interface URL.
	 */
	public Object answer(String interfaceUrl, Object request) {
		String name = interfaceUrl.substring(interfaceUrl.lastIndexOf('/') + 1);
		log.info("节点请求：" + interfaceUrl);
		switch (name) {
		case "getLicense": return loadGetLicense((GetLicenseRequest) request);
		case "getServiceUrl": return loadGetServiceUrl((GetServiceUrlRequest) request);
		case "nodeRegister": return loadNodeRegister((NodeRegisterRequest) request);
		case "heartBeat": return loadHeartBeat((HeartBeatRequest) request);
		case "getGlobalParameters": return loadGetGlobalParameters((GetGlobalParametersRequest) request);
		case "reportMaintainMessage": return loadReportMaintainMessage((ReportMaintainMessageRequest) request);
		case "deviceAccountBind": return deviceAccountBind((DeviceAccountBindRequest) request);
		case "registerDevice": return registerDeviceInfo((RegisterDeviceRequest) request);
		case "getserviceparameter": return getServiceParameter((GetServiceParameterRequest) request);
		case "getClientLatestVersion": return getClientLatestVersion((ClientLatestVersionRequest) request);
		case "getSsoCheckIsLegal": return getSsoCheckIsLegal((PostSsoCheckRequest) request);
		case "checkServiceToken": return checkServiceToken((CheckServiceTokenRequest) request);
		case "apiStatisticReport": return report((ApiStatisticRequest) request);
		case "getAppStartImg": return getAppStartImg((AppStartImgRequest) request);
		case "getAppStartNotification": return getAppStartNotification((AppStartNotificationRequest) request);
		case "getAppParamConfig": return getAppParamConfig((AppParamConfigRequest) request);
		default: return result(new BaseInterfaceBean(), false, "没有相应的接口：" + interfaceUrl);
		}
	}

	@Override
	public GetLicenseResponse loadGetLicense(GetLicenseRequest request) {
		return result(new GetLicenseResponse(), false, "管理端替身不发放license");
	}

	@Override
	public GetServiceUrlResponse loadGetServiceUrl(GetServiceUrlRequest request) {
		GetServiceUrlResponse rsp = result(new GetServiceUrlResponse(), true, null);
		for (NodeRegisterRequest node : nodes.values()) {
			if (request.getEcId() == null || request.getEcId().equals(node.getEcid())) {
				ServicesURLInfo info = new ServicesURLInfo();
				info.setNodeType(node.getNodeType());
				info.setServiceURL(node.getServiceURL());
				info.setVersion(node.getVersion());
				rsp.getServicesURLList().add(info);
			}
		}
		return rsp;
	}

	@Override
	public NodeRegisterResponse loadNodeRegister(NodeRegisterRequest request) {
		String registerId = UUID.randomUUID().toString();
		nodes.put(registerId, request);
		NodeRegisterResponse rsp = result(new NodeRegisterResponse(), true, null);
		rsp.setRegisterId(registerId);
		return rsp;
	}

	@Override
	public HeartBeatResponse loadHeartBeat(HeartBeatRequest request) {
		boolean known = nodes.containsKey(String.valueOf(request.getRegisterId()));
		HeartBeatResponse rsp = result(new HeartBeatResponse(), known, known ? null : "节点未注册");
		if (!known) {
			rsp.setResultCode("-1");
		}
		rsp.setHeartBeatFrequence("60");
		return rsp;
	}

	@Override
	public GetGlobalParametersResponse loadGetGlobalParameters(GetGlobalParametersRequest request) {
		return result(new GetGlobalParametersResponse(), true, null);
	}

	@Override
	public ReportMaintainMessageResponse loadReportMaintainMessage(ReportMaintainMessageRequest request) {
		log.info("节点运维信息：" + JSON.toJSONString(request));
		ReportMaintainMessageResponse rsp = result(new ReportMaintainMessageResponse(), true, null);
		rsp.setGatherFrequence(60);
		return rsp;
	}

	@Override
	public DeviceAccountBindResponse deviceAccountBind(DeviceAccountBindRequest request) {
		DeviceAccountBindResponse rsp = result(new DeviceAccountBindResponse(), true, null);
		List<String> users = bindings.computeIfAbsent(request.getDevice() == null ? "" : request.getDevice(),
				k -> new CopyOnWriteArrayList<String>());
		switch (request.getType()) {
		case 1:
			if (!users.contains(request.getUserId())) {
				users.add(request.getUserId());
			}
			break;
		case 2:
			if (!users.contains(request.getUserId())) {
				result(rsp, false, "绑定关系不存在");
			}
			break;
		case 3:
			rsp.setUserIds(new ArrayList<String>(users));
			break;
		case 4:
			List<String> found = new ArrayList<String>();
			for (Map.Entry<String, List<String>> entry : bindings.entrySet()) {
				if (entry.getValue().contains(request.getUserId())) {
					found.add(entry.getKey());
				}
			}
			rsp.setDevices(found);
			break;
		default:
			result(rsp, false, "未知的绑定操作：" + request.getType());
		}
		return rsp;
	}

	@Override
	public RegisterDeviceResponse registerDeviceInfo(RegisterDeviceRequest request) {
		List<String> users = new ArrayList<String>();
		for (DeviceInfo device : request.getDeviceInfoList()) {
			devices.add(device);
			List<String> bound = bindings.get(device.getEsn());
			users.add(bound == null || bound.isEmpty() ? device.getEsn() : bound.get(0));
		}
		RegisterDeviceResponse rsp = result(new RegisterDeviceResponse(), true, null);
		rsp.setUserList(users);
		return rsp;
	}

	@Override
	public GetServiceParameterResponse getServiceParameter(GetServiceParameterRequest request) {
		JSONObject params = section("serviceParameters")
				.getJSONObject(request.getServiceId() + "/" + request.getServiceVersion());
		GetServiceParameterResponse rsp = result(new GetServiceParameterResponse(), params != null,
				params == null ? "服务参数不存在" : null);
		if (params != null) {
			Map<String, Map<String, String>> groups = new LinkedHashMap<String, Map<String, String>>();
			for (String group : params.keySet()) {
				groups.put(group, toStringMap(params.getJSONObject(group)));
			}
			rsp.setParams(groups);
		}
		return rsp;
	}

	private static HashMap<String, String> toStringMap(JSONObject object) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (object != null) {
			for (String key : object.keySet()) {
				map.put(key, object.getString(key));
			}
		}
		return map;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public ClientLatestVersionResponse getClientLatestVersion(ClientLatestVersionRequest request) {
		ClientLatestVersionResponse rsp = result(new ClientLatestVersionResponse(), true, null);
		JSONObject app = section("apps").getJSONObject(request.getPackageName());
		ClientBean client = new ClientBean();
		client.setClientId(request.getPackageName());
		if (app == null) {
			client.setCode("8201");
			client.setMessage("应用包系统中不存在");
		} else if (compareVersions(app.getString("clientVersion"), String.valueOf(request.getVersion())) <= 0) {
			client.setCode("8205");
			client.setMessage("没有更高的版本");
		} else {
			client.setCode("0");
			client.setMessage("成功");
			client.setClientName(app.getString("clientName"));
			client.setClientVersion(app.getString("clientVersion"));
			client.setOs(app.getString("os"));
			client.setDownload_url(app.getString("download_url"));
		}
		rsp.setClientBean(client);
		return rsp;
	}

	@Override
	public PostSsoCheckResponse getSsoCheckIsLegal(PostSsoCheckRequest request) {
		PostSsoCheckResponse rsp = result(new PostSsoCheckResponse(), true, null);
		List<String> trusted = data.getJSONArray("trustedTokens") == null ? new ArrayList<String>()
				: data.getJSONArray("trustedTokens").toJavaList(String.class);
		rsp.setIsLegal(trusted.contains(request.getToken()) ? 1 : 0);
		return rsp;
	}

	@Override
	public CheckServiceTokenResponse checkServiceToken(CheckServiceTokenRequest request) {
		CheckServiceTokenResponse rsp = result(new CheckServiceTokenResponse(), true, null);
		JSONObject token = section("accessTokens").getJSONObject(String.valueOf(request.getAccess_token()));
		CheckServiceTokenBean bean = new CheckServiceTokenBean();
		if (token == null) {
			bean.setCode("8108");
			bean.setMessage("access_token不存在");
		} else {
			bean.setCode("0");
			bean.setMessage("access_token正常");
			bean.setServicelist(token.getJSONArray("services").toArray(new String[0]));
			bean.setExpiresIn(token.getString("expiresIn"));
		}
		rsp.setCheckservicetokenbean(bean);
		return rsp;
	}

	@Override
	public ApiStatisticResponse report(ApiStatisticRequest request) {
		log.info("接口访问统计：" + request.getApiVistInfos().size() + "条");
		return result(new ApiStatisticResponse(), true, null);
	}

	private JSONObject app(String appId) {
		JSONObject app = section("apps").getJSONObject(String.valueOf(appId));
		return app == null ? new JSONObject() : app;
	}

	@Override
	public AppStartImgResponse getAppStartImg(AppStartImgRequest request) {
		AppStartImgResponse rsp = result(new AppStartImgResponse(), true, null);
		JSONObject image = app(request.getAppId()).getJSONObject("startImage");
		rsp.setUrl(image == null ? "" : image.getString("url"));
		if (image != null) {
			rsp.setStattime(image.getString("starttime"));
			rsp.setEndtime(image.getString("endtime"));
			rsp.setId(image.getString("id"));
		}
		return rsp;
	}

	@Override
	public AppStartNotificationResponse getAppStartNotification(AppStartNotificationRequest request) {
		AppStartNotificationResponse rsp = result(new AppStartNotificationResponse(), true, null);
		String content = app(request.getAppId()).getString("notification");
		rsp.setMsgContent(content == null ? "" : content);
		return rsp;
	}

	@Override
	public AppParamConfigResponse getAppParamConfig(AppParamConfigRequest request) {
		AppParamConfigResponse rsp = result(new AppParamConfigResponse(), true, null);
		rsp.setMap(toStringMap(app(request.getAppId()).getJSONObject("params")));
		return rsp;
	}

	/**
	 * /common/getNodeParameter over Hessian: the parameters kept for that node.
	 */
	public GetNodeParameterResponse getNodeParameter(String node, GetNodeParameterRequest request) {
		GetNodeParameterResponse rsp = result(new GetNodeParameterResponse(), true, null);
		NodeParameter group = new NodeParameter();
		group.setGroupId(node);
		group.setGroupName(node);
		for (Map.Entry<String, String> entry : nodeParameters.getOrDefault(node, new HashMap<String, String>()).entrySet()) {
			ParaListInfo info = new ParaListInfo();
			info.setParaKey(entry.getKey());
			info.setParaName(entry.getKey());
			info.setParaValue(entry.getValue());
			group.getParaList().add(info);
		}
		rsp.getNodeParamerter().add(group);
		return rsp;
	}

	/**
	 * /common/setNodeParameter over Hessian: keeps the parameters for that node.
	 */
	public SetNodeParameterResponse setNodeParameter(String node, SetNodeParameterRequest request) {
		nodeParameters.computeIfAbsent(node, k -> new ConcurrentHashMap<String, String>())
				.putAll(request.getNodeParamerter());
		return result(new SetNodeParameterResponse(), true, null);
	}

	/**
	 * POST /sso: the SSO check of 002's SsoAuthService, as JSON.
	 */
	public String sso(String ssoToken) {
		JSONObject sso = section("ssoTokens").getJSONObject(String.valueOf(ssoToken));
		JSONObject rsp = new JSONObject(true);
		rsp.put("errcode", sso == null ? "1" : "0");
		rsp.put("errmsg", sso == null ? "sso_token无效" : "成功");
		rsp.put("sso_token", ssoToken);
		rsp.put("expireTime", sso == null ? "" : sso.getString("expireTime"));
		rsp.put("account", sso == null ? "" : sso.getString("account"));
		return rsp.toJSONString();
	}
}
