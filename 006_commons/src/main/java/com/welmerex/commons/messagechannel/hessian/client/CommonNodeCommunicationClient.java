/*
 * Calls the node parameter get and set services over Hessian, building a new proxy on each call at
 * the base URL plus a fixed /common path. init must run before either call because both use the
 * shared proxy factory. The factory class runs init when it loads.
 */
package com.welmerex.commons.messagechannel.hessian.client;

import com.caucho.hessian.client.HessianProxyFactory;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterRequest;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterResponse;
import com.welmerex.interfaces.common.client.getnodeparameter.interfaces.IGetNodeParameter;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterRequest;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterResponse;
import com.welmerex.interfaces.common.client.setnodeparameter.interfaces.ISetNodeParameter;

/**
 * 通讯类
 * 
 */
public class CommonNodeCommunicationClient {
    private HessianProxyFactory factory = null;

    public void init() {
        // The null check means repeated init calls keep the first factory and its timeouts: 10
        // seconds to connect and 5 seconds to read.
        if (null == factory) {
            factory = new HessianProxyFactory();
            factory.setConnectTimeout(10000L);
//            创建代理工厂时，可用变量设置超时时间，连接超时限定与客户端与服务器建立链接时的超时时间。
//            读超时设置客户端与服务器端建立连接后，发送request后等到响应number,data,reply 变量时间的最大值。 两方法单位都是ms
            factory.setReadTimeout(5000L);
        }
    }

    public GetNodeParameterResponse getNodeParameter(GetNodeParameterRequest request,String serverBaseUrl) throws Exception {
        // The base URL is used exactly as passed: a base of B gives B/common/getNodeParameter.
        IGetNodeParameter handler = (IGetNodeParameter) factory.create(IGetNodeParameter.class, serverBaseUrl + "/common/getNodeParameter");
        return handler.loadGetNodeParameter(request);
    }
    
    public SetNodeParameterResponse setNodeParameter(SetNodeParameterRequest request,String serverBaseUrl) throws Exception {
        ISetNodeParameter handler = (ISetNodeParameter) factory.create(ISetNodeParameter.class, serverBaseUrl + "/common/setNodeParameter");
        return handler.loadSetNodeParameter(request);
    }

}
