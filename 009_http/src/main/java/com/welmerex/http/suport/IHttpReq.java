package com.welmerex.http.suport;

/**
 * 请求报文接口
 * 
 */
public interface IHttpReq {
	
}
