/*
 * Returns an app's parameter configuration as a JSON string. When the management platform is
 * available, the appId is sent to the manager URL and the map in the response is serialized with
 * fastjson. Otherwise the text of a default file under the web root is returned through
 * AppStartUtils.getDefPathStr. Exceptions are logged and the result stays "".
 */
package com.welmerex.business.appparam;

import com.alibaba.fastjson.JSON;
import com.welmerex.business.appstart.AppStartUtils;
import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.ms.server.appParamConfig.beans.AppParamConfigRequest;
import com.welmerex.interfaces.ms.server.appParamConfig.beans.AppParamConfigResponse;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 应用参数配置
 */
public class AppParamConfig {
    private static Logger log = Logger.getLogger(AppParamConfig.class);

    /**
     * 获取app参数配置
     * 
     * @param appId
     *            APP id
     * @param defaultImageFilePath
     *            无管理平台时，获取默认文件路径
     * @return 返回app参数配置信息
     */
    public static String getAppParamConfig(String appId, String defaultImageFilePath) {
        // Stays "" unless serialization at the end of the platform branch completes, so any
        // exception before it returns "".
        String resultString = "";
        AppParamConfigRequest reqeust = new AppParamConfigRequest();
        HashMap<String, String> map = new HashMap<String, String>();
        reqeust.setAppId(appId);
        try {

            if (NodeCommunicationClientFactory.mngAbilityIsAvailable()) {
                log.info("getAppParamConfig接口查询管理平台");
                AppParamConfigResponse rsp = 
                		NodeCommunicationClientFactory.getMsNodeCommunicationClient()
                		.getAppParamConfig(reqeust, 
                				NodeCommunicationClientFactory.getConfig().getManagerUrl());
                // The map from the response is serialized as is, e.g. a map holding k=v gives
                // {"k":"v"}.
                map = rsp.getMap();
                resultString = JSON.toJSONString(map);
                log.info("getAppParamConfig 返回的结果="+resultString);
            } else {
                // 管理平台不能访问, 查询默认路径的文件
                resultString = AppStartUtils.getDefPathStr("getAppParamConfig", defaultImageFilePath);
            }
               
        } catch (Exception e) {
            log.error("getAppParamConfig出错", e);
        }
        return resultString;
    }

}
