package com.welmerex.common.util;

import com.welmerex.common.suport.weboffice.WebOfficeImpl;
import com.welmerex.common.suport.weboffice.WebOfficeReq;
import com.welmerex.common.suport.weboffice.WebOfficeRsp;

/**
 * Each method builds a new WebOfficeImpl per call. Parsing takes the request again alongside the
 * response bytes, not the response alone.
 */
public class WebOfficeUtil {
	/**
	 * @param webOfficeReq 服务请求实体
	 * @return byte[] 服务请求报文
	 * @description 生成office服务请求报文
	 */
	public static byte[] generateWebOfficeReqEntity(WebOfficeReq webOfficeReq) {
		WebOfficeImpl webOfficeImpl = new WebOfficeImpl();
		return webOfficeImpl.generateWebOfficeReqEntity(webOfficeReq);
	}
	
	/**
	 * @param webOfficeReq 服务请求实体
	 * @param rspBody 服务应答报文
	 * @return WebOfficeRsp 服务应答实体
	 * @description 解析office服务应答报文
	 */
	public static WebOfficeRsp parseWebOfficeRspBody(WebOfficeReq webOfficeReq, byte[] rspBody) {
		WebOfficeImpl webOfficeImpl = new WebOfficeImpl();
		return webOfficeImpl.parseWebOfficeRspBody(webOfficeReq, rspBody);
	}
	
}
