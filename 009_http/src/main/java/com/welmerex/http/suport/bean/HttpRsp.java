/*
 * Mutable, serializable response that is filled in through setters and read through IHttpRsp. The
 * defaults describe a plain success: status 200, no data and no redirect. The header list and the
 * redirect-history list are created on first get. The history list keeps automatic redirect
 * locations in the order they were added, with the newest last.
 */
package com.welmerex.http.suport.bean;

import com.welmerex.http.suport.IHttpRsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * http应答实现类
 * 
 */
public class HttpRsp implements IHttpRsp, Serializable {

	/**
	 * serialVersionUID long
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 状态码
	 */
	private int statusCode = 200;
	/**
	 * 应答数据包
	 */
	private HttpRspDataBean httpRspData = null;
	/**
	 * 应答携带的头信息列表
	 */
	private List<HttpHeader> headers;
	/**
	 * 服务端是否执行重定向
	 */
	private boolean isRedirect = false;
	/**
	 * 服务端执行重定向的地址
	 */
	private String redirectLocation = null;
	/**
	 * 自动重定向中间的历史重定向信息
	 */
	private List<String> autoRedirectHistoryLocations = null;

	/**
	 * 构造函数
	 */
	public HttpRsp() {
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public HttpRspDataBean getHttpRspData() {
		return httpRspData;
	}

	public void setHttpRspData(HttpRspDataBean httpRspData) {
		this.httpRspData = httpRspData;
	}

	@Override
	public List<HttpHeader> getHeaders() {
		if (headers == null) {
			headers = new ArrayList<HttpHeader>();
		}
		return headers;
	}

	public void setHeaders(List<HttpHeader> headers) {
		this.headers = headers;
	}

	@Override
	public boolean isRedirect() {
		return isRedirect;
	}

	public void setRedirect(boolean isRedirect) {
		this.isRedirect = isRedirect;
	}

	@Override
	public String getRedirectLocation() {
		return redirectLocation;
	}

	public void setRedirectLocation(String redirectLocation) {
		this.redirectLocation = redirectLocation;
	}

	@Override
	public List<String> getAutoRedirectHistoryLocations() {
		if (autoRedirectHistoryLocations == null) {
			autoRedirectHistoryLocations = new ArrayList<String>();
		}
		return autoRedirectHistoryLocations;
	}
	
	/**
	 * Appends one location, creating the list first if needed.
	 */
	public void addAutoRedirectHistoryLocations(String autoRedirectHistoryLocations){
		getAutoRedirectHistoryLocations().add(autoRedirectHistoryLocations);
	}

	@Override
	public String getLastAutoRedirectLocation() {
		// Returns the most recently added location, or null when none was recorded; after adding A
		// and then B it returns B.
		if (getAutoRedirectHistoryLocations().size() > 0) {
			return getAutoRedirectHistoryLocations().get(getAutoRedirectHistoryLocations().size() - 1);
		} else {
			return null;
		}
	}
	
	@Override
	public String toString(){
		// Reads the headers field directly rather than through getHeaders, so it prints null if no
		// header list was ever created. The data length appears only when a data bean is set, and
		// the redirect history is left out.
		StringBuffer buff = new StringBuffer();
		buff.append("\r\nstatusCode");
		buff.append("=");
		buff.append(statusCode);
		if(httpRspData != null){
			buff.append("\r\ndataLength");
			buff.append("=");
			buff.append(httpRspData.getDataLength());
		}
		buff.append("\r\nisRedirect");
		buff.append("=");
		buff.append(isRedirect);
		buff.append("\r\nredirectLocation");
		buff.append("=");
		buff.append(redirectLocation);
		buff.append("\r\nrspHeaders");
		buff.append("=");
		buff.append(headers);
		return buff.toString();
	}

}
