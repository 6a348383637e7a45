/*
 * Returns startup image details for an app as a JSON string. When the platform is available, it
 * sends appId, dpi and clientId to the manager URL. It then wraps the answer in an
 * AppStartImgQueryResult with errcode "1" when there is no image, or errcode "0" plus times, id
 * and url. The result is serialized with AppStartUtils.ObjectToJsonStr. Without the platform, the
 * default file text is returned instead.
 */
package com.welmerex.business.appstart;

import com.welmerex.commons.messagechannel.NodeCommunicationClientFactory;
import com.welmerex.interfaces.ms.server.appStartImage.beans.AppStartImgRequest;
import com.welmerex.interfaces.ms.server.appStartImage.beans.AppStartImgResponse;

import org.apache.log4j.Logger;

/**
 * 应用启动图片。
 * 
 */
public class AppStartImage {
    private static Logger log = Logger.getLogger(AppStartImage.class);

    /**
     * 获取app启动图片
     * 
     * @param appId
     *            APP id
     * @param dpi
     *            清晰度 
     * @param clientId
     *            终端类型
     * @param defaultImageFilePath
     *            无管理平台时，获取默认文件路径
     * @return 返回image对应的url地址
     */
    public static String getAppStartImage(String appId, String clientId,String dpi, String defaultImageFilePath) {
        String resultString = "";
        AppStartImgQueryResult appStartImgQueryResult = new AppStartImgQueryResult();
        AppStartImgRequest reqeust = new AppStartImgRequest();
        try {
            reqeust.setAppId(appId);
            reqeust.setDpi(dpi);
            reqeust.setClientId(clientId);
            if (NodeCommunicationClientFactory.mngAbilityIsAvailable()) {
                log.info("getAppStartImage接口查询管理平台");
                AppStartImgResponse rsp 
                	= NodeCommunicationClientFactory.getMsNodeCommunicationClient()
                		.getAppStartImg(reqeust, NodeCommunicationClientFactory.getConfig().getManagerUrl());

                // Only an exactly empty url counts as having no image; a null url is not equal to
                // "" and takes the success branch.
                if ("".equals(rsp.getUrl())) {
                    appStartImgQueryResult.setErrcode("1");
                    appStartImgQueryResult.setErrmsg("无启动图片");
                } else {
                    appStartImgQueryResult.setErrcode("0");
                    appStartImgQueryResult.setErrmsg("成功");
                    // The start time is read from getStattime and stored as starttime.
                    appStartImgQueryResult.setStarttime(rsp.getStattime());
                    appStartImgQueryResult.setEndtime(rsp.getEndtime());
                    appStartImgQueryResult.setId(rsp.getId());
                    appStartImgQueryResult.setUrl(rsp.getUrl());
                }

                // Serialized without date formatting, since this overload passes dateFormat false.
                resultString = AppStartUtils.ObjectToJsonStr(appStartImgQueryResult);
                log.info("getAppStartNotification返回结果是=" + resultString);
            } else {
                // 管理平台不能访问, 查询默认路径的文件
                // Returned as is, without the errcode wrapper built on the platform path.
                return AppStartUtils.getDefPathStr("getAppStartImage", defaultImageFilePath);
            }
        } catch (Exception e) {
            // resultString is assigned only at the serialization step, so an exception anywhere
            // before it returns "".
            log.error("getAppStartImage出错", e);
        }
        return resultString;
    }
}
