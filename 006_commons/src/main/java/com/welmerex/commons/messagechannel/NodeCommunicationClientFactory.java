/*
 * Static entry point for the node's communication clients and its MS configuration. The management
 * client is handed out only when svc-init.conf exists, and mngAbilityIsAvailable checks this again
 * on every call. The same check guards destory, which casts the factory to MsNodeClientFactoryImpl
 * to close it. The common Hessian client is built and initialised once when the class loads. The
 * config is created lazily on the first getConfig call unless setConfig has already supplied one.
 */
package com.welmerex.commons.messagechannel;

import com.welmerex.commons.config.MsSysConfig;
import com.welmerex.commons.config.SysConfig;
import com.welmerex.commons.messagechannel.hessian.client.CommonNodeCommunicationClient;
import com.welmerex.commons.messagechannel.mina.nodeimpl.ms.IMsNodeClientFactory;
import com.welmerex.commons.messagechannel.mina.nodeimpl.ms.MsNodeClientFactoryImpl;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * 通讯客户端工厂类
 */
public class NodeCommunicationClientFactory {
	private final static Logger Log = Logger.getLogger(NodeCommunicationClientFactory.class);

	private static boolean isheart = false;

	private static IMsNodeClientFactory msNodeClientFactory = new MsNodeClientFactoryImpl();
	
	private static CommonNodeCommunicationClient commonNodeCommunicationClient = new CommonNodeCommunicationClient();
	static {
		// Runs at class load, so the common client's proxy factory already exists before
		// getCommonNodeCommunicationClient can return it.
		commonNodeCommunicationClient.init();
	}

	/**
	 * 获取M-SEARCH服务通讯类
	 * 
	 * @param msNodeClientFactory
	 *            M-SEARCH服务通讯类工厂
	 * @return M-SEARCH服务通讯类
	 */
	public static IMSNodeCommunicationClient getMsNodeCommunicationClient(
			IMsNodeClientFactory msNodeClientFactory) {
		return msNodeClientFactory.getMsNodeCommunicationClient();
	}

	/**
	 * 获取默认的M-SEARCH服务通讯类
	 * 
	 * @return M-SEARCH服务通讯类
	 */
	public static IMSNodeCommunicationClient getMsNodeCommunicationClient() {
		
	    // When the config file is missing, this returns null, so callers such as the servlet
	    // listener get no client and must handle null.
	    if (mngAbilityIsAvailable()){
            IMSNodeCommunicationClient  imsNodeCommunicationClient = msNodeClientFactory
                    .getMsNodeCommunicationClient();
            heart();
            return imsNodeCommunicationClient;
        }
	    return null;
	}

	/**
	 * 获取标准接口服务通讯类
	 * 
	 * @return 标准接口服务通讯类
	 */
	public static CommonNodeCommunicationClient getCommonNodeCommunicationClient() {
		
		return commonNodeCommunicationClient;
	}

	/**
	 * 关闭通道
	 * 
	 */
	public static void destory() {
        // Uses the same file check as the getter, so when the file is absent nothing is closed.
        if (mngAbilityIsAvailable()){
            ((MsNodeClientFactoryImpl)msNodeClientFactory).destory();
        }
	}
	
	private static MsSysConfig config = null;
	public static MsSysConfig getConfig(){
		
		// A config passed to setConfig is returned as given; init() is called only on a config
		// created here.
		if (config == null){
			config = new MsSysConfig();
			config.init();
		}		
		return config;
	}
	/**
	 * 设置配置
	 * @param conf 配置
	 */
	public static void setConfig(MsSysConfig conf) {
		NodeCommunicationClientFactory.config = conf;
	}
	
	/**
	 * 心跳处理，当前不做任何操作
	 */
	private static void heart(){
    }
	
    public static boolean mngAbilityIsAvailable() {
        String svcConfPath=null;
        String exmobihome=SysConfig.exmobihome;
        // Example: an exmobihome of "/srv/x/" gives "/srv/x/conf/mps/svc-init.conf". The strings
        // are concatenated directly, so exmobihome must end with a slash. A null or empty value
        // falls back to svc-init.conf under classurl.
        if(exmobihome!=null&&!"".equals(exmobihome)){
            svcConfPath = exmobihome + "conf/mps/svc-init.conf";
        }else{
            svcConfPath = SysConfig.classurl + "svc-init.conf";
        }
        
        File file = new File(svcConfPath);
        if (!file.exists()){
            return false;
        }
        return true;
    }

}
