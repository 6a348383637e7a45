/*
 * Name/value header used for both requests and responses, built directly on HttpClient's
 * BasicHeader.
 */
package com.welmerex.http.suport.bean;

import org.apache.http.message.BasicHeader;

/**
 * http请求、应答头信息类
 * 
 */
public class HttpHeader extends BasicHeader {

	/**
	 * serialVersionUID long
	 */
	private static final long serialVersionUID = 5354219674433021101L;
	
	public HttpHeader(String name, String value) {
		super(name, value);
	}

}
