/*
 * Read-only view of a finished HTTP exchange: its status, body data and headers, whether the
 * server redirected, and the locations passed through during automatic redirects.
 */
package com.welmerex.http.suport;

import com.welmerex.http.suport.bean.HttpHeader;
import com.welmerex.http.suport.bean.HttpRspDataBean;

import java.util.List;

/**
 * 应答报文接口
 *
 */
public interface IHttpRsp {

	public int getStatusCode();
	
	public HttpRspDataBean getHttpRspData();
	
	public List<HttpHeader> getHeaders();

	public boolean isRedirect(); 
	
	public String getRedirectLocation();
	
	public List<String> getAutoRedirectHistoryLocations();
	
	public String getLastAutoRedirectLocation();
	
}
