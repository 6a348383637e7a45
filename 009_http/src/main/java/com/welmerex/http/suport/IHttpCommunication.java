/*
 * Declares the single operation that takes an IHttpReq and returns the resulting IHttpRsp;
 * implementations carry out the actual exchange.
 */
package com.welmerex.http.suport;

import com.welmerex.http.suport.exception.OutofMaxDownloadSizeHttpException;
import com.welmerex.http.suport.exception.UnSupportedHttpEnctypeException;
import com.welmerex.http.suport.exception.UnSupportedHttpMethodException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.apache.http.client.ClientProtocolException;

/**
 * http 协议处理接口
 * 
 */
public interface IHttpCommunication {
	
	/**
	 * Failures surface as checked exceptions: an unsupported method or encoding type, a download
	 * over the size limit, a bad URL, or protocol and I/O errors.
	 */
	public IHttpRsp processHttpRequest(IHttpReq httpReq) throws UnSupportedHttpMethodException,
			UnSupportedHttpEnctypeException, 
			OutofMaxDownloadSizeHttpException,
			MalformedURLException, 
			ClientProtocolException, 
			UnsupportedEncodingException, 
			IOException;
	
}
