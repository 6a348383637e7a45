package com.welmerex.examples;

import com.welmerex.http.bean.HttpResponseBean;
import com.welmerex.http.impl.HttpUtil;

/**
 * 009_http: a GET with the HttpClient implementation. Argument: the URL.
 */
public class HttpExample {
	public static void main(String[] args) {
		HttpResponseBean rsp = new HttpUtil().sendGet(args[0]);
		System.out.println("status: " + rsp.getStatusCode() + ", type: " + rsp.getContentType());
		System.out.println(rsp.isAttachment() ? "saved as " + rsp.getResponseFile() : rsp.getResponseBody("UTF-8"));
	}
}
