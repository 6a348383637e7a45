/*
 * Builds XML requests for a PNS push service, posts them over HTTP and maps the XML replies into
 * response beans. pushMessage validates the request with paramCheck, renders it in parseRequest
 * with an MD5 checkkey and a fresh timestamp, posts it to a URL derived from pnsServiceUrl, and
 * fills the bean through parseResponse. getPushStatus takes the same path without validation,
 * using parseGetPushStatusRequest and parseGetPushStatusResponse. pnsServiceUrl is the only
 * instance state and must be set before either public call. Every reply is read through parseXml,
 * which rejects DOCTYPE declarations.
 */
package com.welmerex.push;

import com.welmerex.push.bean.DeliveryInformation;
import com.welmerex.push.bean.GetPushStatusRequest;
import com.welmerex.push.bean.GetPushStatusResponse;
import com.welmerex.push.bean.PushMessageRequest;
import com.welmerex.push.bean.PushMessageResponse;
import com.welmerex.push.bean.ResultDetail;
import com.welmerex.push.suport.HttpToolUtil;

import java.io.StringReader;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * PNS HTTP协议推送接口
 */
public class PnsPushManager {
    private static Logger LOG = Logger.getLogger(PnsPushManager.class);

    /**
     * Base service address. Both public calls cut off everything from the first "/services" onward
     * and append their own path. getPushStatus uses it without a null check, so a null value fails
     * there with a NullPointerException.
     */
    private String pnsServiceUrl;

    public String getPnsServiceUrl() {
        return pnsServiceUrl;
    }

    public void setPnsServiceUrl(String pnsServiceUrl) {
        this.pnsServiceUrl = pnsServiceUrl;
    }

    /**
     * 调用PNS HTTP协议方式下发消息
     *
     * @param pushRequestBean
     * @return PushMessageResponse
     */
    public PushMessageResponse pushMessage(PushMessageRequest pushRequestBean) throws Exception {
        // The bean is created up front so that paramCheck can write the -4 error code into it;
        // when validation fails, it is returned without any HTTP call.
        PushMessageResponse pushResponseBean = new PushMessageResponse();
        if(paramCheck(pushRequestBean, pushResponseBean)) {
            // The returned value is ignored. If the post yields null, the caller still gets this
            // bean, but none of the reply fields are set.
            pushMessage(pushRequestBean, pushResponseBean);
        }
        return pushResponseBean;
    }

    /**
     * 参数校验
     * @param pushRequestBean
     * @param pushResponseBean
     */
    private boolean paramCheck(PushMessageRequest pushRequestBean, PushMessageResponse pushResponseBean) throws Exception {
        // 应用程序编号检查不为空
        if(isNull(pushRequestBean.getApplicationId())) {
            LOG.error("请求参数内容不正确，applicationId参数为空");
            pushResponseBean.setResult("-4");
            pushResponseBean.setMsg("请求参数内容不正确，applicationId参数为空");
            return false;
        }
        // 消息内容检查不为空
        if(isNull(pushRequestBean.getMsgContent())) {
            LOG.error("请求参数内容不正确，msgContent参数为空");
            pushResponseBean.setResult("-4");
            pushResponseBean.setMsg("请求参数内容不正确，msgContent参数为空");
            return false;
        }
        // checkKey检查不为空
        if(isNull(pushRequestBean.getCheckkey())) {
            LOG.error("请求参数内容不正确，checkkey参数为空");
            pushResponseBean.setResult("-4");
            pushResponseBean.setMsg("请求参数内容不正确，checkkey参数为空");
            return false;
        }
        // pnsServiceUrl检查不为空
        if(isNull(pnsServiceUrl)) {
            LOG.error("pnsServiceUrl未设置");
            pushResponseBean.setResult("-4");
            pushResponseBean.setMsg("pnsServiceUrl未设置");
            return false;
        }
        // destaddr检查
        if(pushRequestBean.getDestAddr() == null || pushRequestBean.getDestAddr().size() <= 0) {
            // A null list and an empty list are both rejected; null entries inside a non-empty
            // list are not checked here.
            LOG.error("请求参数内容不正确，destAddr参数为空");
            pushResponseBean.setResult("-4");
            pushResponseBean.setMsg("请求参数内容不正确，destAddr参数为空");
            return false;
        }

        // Reached only when every check passes. The checks run in the order applicationId,
        // msgContent, checkkey, pnsServiceUrl, destAddr, and only the first failure is reported,
        // always with result code -4.
        return true;
    }

    /**
     * 同步下发消息
     * @param pushRequestBean
     * @param pushResponseBean
     * @return PushMessageResponse
     */
    private PushMessageResponse pushMessage(PushMessageRequest pushRequestBean, PushMessageResponse pushResponseBean) throws Exception {
        // 解析请求报文
        String message = parseRequest(pushRequestBean);

        // Everything from the first "/services" to the end is removed before the fixed path is
        // added, so base/services/Push becomes base/pns/pushmessage. A URL without "/services"
        // keeps its full text and simply gets the suffix appended.
        String url = pnsServiceUrl.replaceAll("/services.*", "")+"/pns/pushmessage";

        // 发送请求报文，获取响应报文
        String resultStr = HttpToolUtil.postParam(url, message);
        LOG.info("PNS-HTTP消息推送响应：" + resultStr);

        // 解析报文并构造响应报文实体
        if(resultStr != null) {
            // Malformed XML throws a DocumentException. A missing required element makes getText
            // run on a null node and throw. Either exception propagates out of pushMessage.
            parseResponse(pushResponseBean, resultStr);
            return pushResponseBean;
        }
        return null;
    }

    /**
     * 获取下发结果
     *
     * @param getPushStatusRequestBean
     * @return GetPushStatusResponse
     */
    public GetPushStatusResponse getPushStatus(GetPushStatusRequest getPushStatusRequestBean) throws Exception {
        GetPushStatusResponse getPushStatusResponseBean = new GetPushStatusResponse();
        // 解析请求报文
        String message = parseGetPushStatusRequest(getPushStatusRequestBean);
        // No validation precedes this call, so a null pnsServiceUrl throws here.
        String url = pnsServiceUrl.replaceAll("/services.*", "")+"/pns/getpushstatus";

        // 发送请求报文，获取响应报文
        String resultStr = HttpToolUtil.postParam(url, message);
        LOG.info("PNS-HTTP获取推送结果响应：" + resultStr);
        // 解析报文并构造响应报文实体
        if(resultStr != null) {
            parseGetPushStatusResponse(getPushStatusResponseBean, resultStr);
            return getPushStatusResponseBean;
        }
        // Unlike pushMessage, which always returns a bean, getPushStatus hands null to its caller
        // when the post produced no text.
        return null;
    }

    /**
     * 解析消息下发请求报文
     * @param pushRequestBean
     * @return String
     */
    private String parseRequest(PushMessageRequest pushRequestBean) {
        // 拼接消息下发请求报文内容
        String applicationId = pushRequestBean.getApplicationId();
        String msgContent = pushRequestBean.getMsgContent();
        // One timestamp string feeds both the checkkey hash and the timestamp element. Taking a
        // second timestamp could make the two differ across a second boundary.
        String timeStamp = getNowTimestamp();
        // 生成checkkey：对applicationId+msgContent+timestamp+pushRequestBean.checkkey的字符串，
        // 根据UTF-8编码方式，进行MD5计算，得到一个32位的计算结果checkkey。
        // checkkey如果传入，则使用传入的参数；如果没有传入，则使用bcs
        String checkKey = md5(applicationId + msgContent + timeStamp + (pushRequestBean.getCheckkey() == null ? "bcs" : pushRequestBean.getCheckkey()));
        StringBuffer message = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        message.append("<pushMessageRequest>")
                .append("<applicationId>").append(escapeXml(applicationId)).append("</applicationId>")
                .append("<checkkey>").append(checkKey).append("</checkkey>");
        // destaddr可能有多个
        if(pushRequestBean.getDestAddr() != null) {
            // One destAddr element is written per list entry, in list order, between checkkey and
            // msgContent.
            for(String destaddr : pushRequestBean.getDestAddr()) {
                message.append("<destAddr>").append(escapeXml(destaddr)).append("</destAddr>");
            }
        }
        // pushMode字段固定为DirectPush
        message.append("<msgContent>").append(escapeXml(msgContent)).append("</msgContent>")
                .append("<pushMode>DirectPush</pushMode>")
                .append("<notifyUrl>").append(escapeXml(pushRequestBean.getNotifyUrl() == null ? "" : pushRequestBean.getNotifyUrl())).append("</notifyUrl>")
                .append("<timestamp>").append(timeStamp).append("</timestamp>")
                .append("<param></param>")
                .append("<title>").append(escapeXml(pushRequestBean.getTitle() == null ? "" : pushRequestBean.getTitle())).append("</title>")
                .append("<type>").append(pushRequestBean.getType() == null ? "" : pushRequestBean.getType()).append("</type>")
                .append("</pushMessageRequest>");
        return message.toString();
    }

    /**
     * 解析下发结果请求报文
     *
     * @param getPushStatusRequestBean
     * @return String
     */
    private String parseGetPushStatusRequest(GetPushStatusRequest getPushStatusRequestBean) {
        // 拼接下发结果请求报文内容
        String requestIdentifier = getPushStatusRequestBean.getRequestIdentifier();
        // A null requestIdentifier passes through escapeXml unchanged, and StringBuffer.append
        // then writes the four letters null as the element text.
        StringBuffer message = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        message.append("<getPushStatusRequest>")
                .append("<requestIdentifier>").append(escapeXml(requestIdentifier)).append("</requestIdentifier>")
                .append("</getPushStatusRequest>");
        return message.toString();
    }

    /**
     * 解析同步请求响应报文
     * @param pushResponseBean
     * @param resultStr
     */
    private void parseResponse(PushMessageResponse pushResponseBean, String resultStr) throws DocumentException {
        Document document = parseXml(resultStr);
        // In dom4j, selectSingleNode returns null for a missing element. So a reply lacking
        // requestIdentifier, result or msg ends in a NullPointerException rather than an empty
        // field.
        pushResponseBean.setRequestIdentifier(document.selectSingleNode("/pushMessageResponse/requestIdentifier").getText());
        pushResponseBean.setResult(document.selectSingleNode("/pushMessageResponse/result").getText());
        pushResponseBean.setMsg(document.selectSingleNode("/pushMessageResponse/msg").getText());

        // Each resultDetail groups one resultCode and one resultMessage with the destAddr elements
        // they apply to. resultCode and resultMessage must be present, while destAddr children may
        // be absent and then give an empty address list.
        List<Node> nodeList = document.selectNodes("/pushMessageResponse/resultDetail");
        if(nodeList != null) {
            List<ResultDetail> list = new ArrayList<ResultDetail>();
            for(Node node : nodeList) {
                ResultDetail resultBean = new ResultDetail();
                resultBean.setResultCode(node.selectSingleNode("resultCode").getText());
                resultBean.setResultMessage(node.selectSingleNode("resultMessage").getText());
                List<String> tempList = new ArrayList<String>();
                List<Node> destAddrNodeList = node.selectNodes("destAddr");
                if(destAddrNodeList != null) {
                    for(Node destAddrNode : destAddrNodeList) {
                        tempList.add(destAddrNode.getText());
                    }
                }
                resultBean.setDestAddr(tempList);
                list.add(resultBean);
            }
            pushResponseBean.setResultDetail(list);
        }
    }

    /**
     * 解析请求结果响应报文
     *
     * @param getPushStatusResponseBean
     * @param resultStr
     */
    private void parseGetPushStatusResponse(GetPushStatusResponse getPushStatusResponseBean, String resultStr) throws DocumentException {
        Document document = parseXml(resultStr);
        // One DeliveryInformation is built per deliveryStatus element, in document order. Each
        // element needs destAddr and result children, or getText throws.
        List<Node> nodeList = document.selectNodes("/getPushStatusResponse/deliveryStatus");
        if( nodeList != null) {
            List<DeliveryInformation> list = new ArrayList<DeliveryInformation>();
            for(Node node : nodeList) {
                DeliveryInformation deliveryStatusBean = new DeliveryInformation();
                deliveryStatusBean.setDestAddr(node.selectSingleNode("destAddr").getText());
                deliveryStatusBean.setResult(node.selectSingleNode("result").getText());
                list.add(deliveryStatusBean);
            }
            getPushStatusResponseBean.setDeliveryStatusList(list);
        }
    }

    /**
     * 解析XML文本，禁止DOCTYPE声明以防止外部实体注入
     * @param text
     * @return Document
     */
    private static Document parseXml(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        try {
            // With this feature, the parser rejects any document that declares a DOCTYPE, so no
            // entities can be defined. A SAXException from an unsupported feature is rewrapped so
            // that callers deal only with DocumentException.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            throw new DocumentException(e.getMessage(), e);
        }
        return reader.read(new StringReader(text));
    }

    /**
     * XML特殊字符转义，null原样返回
     * @param str
     * @return String
     */
    private static String escapeXml(String str) {
        // Null is passed through rather than escaped. parseRequest substitutes "" for notifyUrl
        // and title beforehand.
        if(str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // All five XML predefined entities are produced, so the result is valid both in
            // element content and in quoted attributes. All other characters, including control
            // characters, are copied unchanged.
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * MD5加密算法
     * @param data
     * @return String
     */
    private static String md5(String data) {
        String result = null;
        // A null or empty input returns null. The method also returns null, after printing the
        // stack trace, if getBytes or getInstance throws.
        if(data != null && data.length() != 0) {
            try {
                byte[] source = data.getBytes("UTF-8");
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(source);
                byte[] args = messageDigest.digest();
                result = convertToHexString(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {// 字符串为空
            return null;
        }
        return result;
    }

    /**
     * 字节数组转成16进制字符串
     * @param args
     * @return String
     */
    private static String convertToHexString(byte[] args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            // OR-ing with 0xFFFFFF00 forces an 8-character hex string, so substring(6) keeps
            // exactly two digits with any leading zero. For example, byte 0x0A becomes ffffff0a
            // and then 0a. The 16 MD5 bytes thus give 32 characters.
            sb.append(Integer.toHexString((args[i] & 0xFF) | 0xFFFFFF00).substring(6));
        }
        return sb.toString();
    }

    /**
     * 获取当前日期字符串：yyyyMMddHHmmss
     * @return String
     */
    private static String getNowTimestamp() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. The
        // 14-digit result uses the JVM default time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * 字符串是否为空
     * @param str
     * @return boolean
     */
    private static boolean isNull(String str) {
        // Only null and "" count as empty, so a string of spaces passes paramCheck.
        if(str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

}
