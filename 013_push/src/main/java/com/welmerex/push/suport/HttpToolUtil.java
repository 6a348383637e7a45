/*
 * Posts an XML string to a PNS URL through HttpUtil, with UTF-8 set both as the request charset
 * and in the content-type header.
 */
package com.welmerex.push.suport;

import com.welmerex.http.bean.HttpRequestBean;
import com.welmerex.http.bean.HttpResponseBean;
import com.welmerex.http.impl.HttpUtil;

/**
 * PNS HTTP协议的请求工具，基于009的HttpUtil
 */
public class HttpToolUtil {

	/**
	 * 以UTF-8 POST XML报文
	 * 
	 * @return 响应报文，请求失败时为null
	 */
	public static String postParam(String url, String xml) {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("POST");
		req.setCharset("UTF-8");
		req.addHeader("Content-Type", "text/xml; charset=UTF-8");
		req.setCustomHttpPostContent(xml);
		HttpResponseBean rsp = new HttpUtil().sendHttpRequest(req);
		// A null response gives null instead of an exception, and the body is read without
		// checking the status code.
		return rsp == null ? null : rsp.getResponseBody("UTF-8");
	}
}
