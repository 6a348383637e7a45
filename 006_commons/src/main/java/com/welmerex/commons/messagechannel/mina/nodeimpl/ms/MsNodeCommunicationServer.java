/*
 * Routes an incoming MessageBean to one of seven handler objects by the suffix of its interface
 * URL, and returns whatever that handler produces. The handler fields start out null and are
 * filled through the setter pairs, so each handler must be set before a request with its suffix
 * arrives. processRequest is the only path through the class; the getters and setters just expose
 * the handler fields.
 */
package com.welmerex.commons.messagechannel.mina.nodeimpl.ms;

import com.welmerex.commons.messagechannel.mina.MessageBean;
import com.welmerex.commons.messagechannel.mina.core.INodeCommunicationServer;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterRequest;
import com.welmerex.interfaces.common.client.getnodeparameter.interfaces.IGetNodeParameter;
import com.welmerex.interfaces.common.client.nodeurlupdatenotify.beans.NodeUrlUpdateNotifyRequest;
import com.welmerex.interfaces.common.client.nodeurlupdatenotify.interfaces.INodeUrlUpdate;
import com.welmerex.interfaces.common.client.notifylicense.beans.NotifyLicenseRequest;
import com.welmerex.interfaces.common.client.notifylicense.interfaces.INotifyLicense;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterRequest;
import com.welmerex.interfaces.common.client.setnodeparameter.interfaces.ISetNodeParameter;
import com.welmerex.interfaces.ms.client.getserviceapi.bean.GetServiceApiRequest;
import com.welmerex.interfaces.ms.client.getserviceapi.interfaces.IGetServiceApi;
import com.welmerex.interfaces.ms.client.getservicestatus.bean.GetServiceStatusRequest;
import com.welmerex.interfaces.ms.client.getservicestatus.interfaces.IGetServiceStatus;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.UpdateServiceParameterNotifyRequest;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.interfaces.IUpdateServiceParameterNotify;

import org.apache.log4j.Logger;

public class MsNodeCommunicationServer implements INodeCommunicationServer {

	private static final Logger Log = Logger
			.getLogger(MsNodeCommunicationServer.class);

	//获取节点参数
	private IGetNodeParameter getNodeParameter = null;

	//设置节点参数
	private ISetNodeParameter setNodeParameter = null;

	//license通知
	private INotifyLicense notifyLicense = null;

	//节点Url地址变更通知
	private INodeUrlUpdate nodeUrlUpdate = null;
	
	//查询微服务状态
	private IGetServiceStatus getServiceStatus = null;
	
	//更新微服务参数通知
	private IUpdateServiceParameterNotify updateServiceParameterNotify = null;

	//获取服务接口信息
	private IGetServiceApi getServiceApi = null;
	
	/**
	 * Suffixes are tested in a fixed order and the first match wins. endsWith is case-sensitive,
	 * so the last two suffixes must arrive in lower case, while the first five are camel case. For
	 * example, a URL ending in "/getServiceStatus" casts the message to GetServiceStatusRequest
	 * and returns that handler's response object. The message must be the request type that goes
	 * with its suffix, or the cast throws ClassCastException.
	 */
	@Override
	public Object processRequest(MessageBean messageBean) {
		if (messageBean.getInterfaceUrl().endsWith("/getNodeParameter")) {
			return getNodeParameter
					.loadGetNodeParameter((GetNodeParameterRequest) messageBean
							.getMessage());
		} else if (messageBean.getInterfaceUrl().endsWith("/setNodeParameter")) {
			return setNodeParameter
					.loadSetNodeParameter((SetNodeParameterRequest) messageBean
							.getMessage());

		} else if (messageBean.getInterfaceUrl().endsWith("/notifyLicense")) {

			return notifyLicense
					.loadNotifyLicense((NotifyLicenseRequest) messageBean
							.getMessage());

		} else if (messageBean.getInterfaceUrl().endsWith("/nodeUrlUpdate")) {
			return nodeUrlUpdate
					.loadNodeUrlUpdate((NodeUrlUpdateNotifyRequest) messageBean
							.getMessage());
		}
		else if(messageBean.getInterfaceUrl().endsWith("/getServiceStatus")){
			return getServiceStatus.getServiceStatus((GetServiceStatusRequest)messageBean.getMessage());
		}else if(messageBean.getInterfaceUrl().endsWith("/updateserviceparameternotify")){
			return updateServiceParameterNotify.updateServiceParameterNotify((UpdateServiceParameterNotifyRequest)messageBean.getMessage());
		}else if(messageBean.getInterfaceUrl().endsWith("/getserviceapi")){
			return getServiceApi.getServiceApi((GetServiceApiRequest)messageBean.getMessage());
		}
		else {
			// A URL that matches none of the suffixes is logged with the bean's text and answered
			// with null, so the caller gets no result object instead of an exception.
			Log.error("没有相应的接口" + messageBean.toString());
			return null;
		}
	}
	
	/**
	 * Each getter and setter below only reads or replaces one handler field. processRequest reads
	 * the field on every call, so replacing a handler changes which object serves later requests
	 * with that suffix.
	 */
	public IGetNodeParameter getGetNodeParameter() {
    	return getNodeParameter;
    }

	
	public void setGetNodeParameter(IGetNodeParameter getNodeParameter) {
    	this.getNodeParameter = getNodeParameter;
    }

	
	public ISetNodeParameter getSetNodeParameter() {
    	return setNodeParameter;
    }

	
	public void setSetNodeParameter(ISetNodeParameter setNodeParameter) {
    	this.setNodeParameter = setNodeParameter;
    }

	
	public INotifyLicense getNotifyLicense() {
    	return notifyLicense;
    }

	
	public void setNotifyLicense(INotifyLicense notifyLicense) {
    	this.notifyLicense = notifyLicense;
    }

	
	public INodeUrlUpdate getNodeUrlUpdate() {
    	return nodeUrlUpdate;
    }

	
	public void setNodeUrlUpdate(INodeUrlUpdate nodeUrlUpdate) {
    	this.nodeUrlUpdate = nodeUrlUpdate;
    }

	public IGetServiceStatus getGetServiceStatus() {
		return getServiceStatus;
	}

	public void setGetServiceStatus(IGetServiceStatus getServiceStatus) {
		this.getServiceStatus = getServiceStatus;
	}

	public IUpdateServiceParameterNotify getUpdateServiceParameterNotify() {
		return updateServiceParameterNotify;
	}

	public void setUpdateServiceParameterNotify(
			IUpdateServiceParameterNotify updateServiceParameterNotify) {
		this.updateServiceParameterNotify = updateServiceParameterNotify;
	}

	public IGetServiceApi getGetServiceApi() {
		return getServiceApi;
	}

	public void setGetServiceApi(IGetServiceApi getServiceApi) {
		this.getServiceApi = getServiceApi;
	}

}
