/*
 * Serializable description of one outgoing HTTP request: target, method, charset, headers, form
 * parameters, redirect, authentication, proxy, timeout and download settings, plus optional custom
 * body content. The fields are plain properties to be filled in before the request is sent. The
 * header and form parameter lists are created lazily on first get, so callers can add to them
 * without a null check. getRequestKey folds the identifying settings into one bracketed string
 * that serves as the request's cache key.
 */
package com.welmerex.http.suport.bean;

import com.welmerex.http.suport.IHttpReq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.log4j.Logger;

/**
 * 请求报文实现类
 * 
 */
public class HttpReq implements IHttpReq, Serializable {
	/**
	 * Used only to trace the built cache key at debug level.
	 */
	private static Logger logger = Logger.getLogger(HttpReq.class);
	/**
	 * serialVersionUID long
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so it is not serialized and is null after the object is deserialized.
	 */
	private transient HttpClient httpClient = null;
	/**
	 * 请求地址
	 */
	private String url = null;
	/**
	 * 请求访问方法，GET POST PUT DELETE OPTIONS TRACE
	 */
	private String method = "GET";
	/**
	 * 请求内容编码
	 */
	private String charset = "UTF-8";
	/**
	 * 用户自定义编码类型
	 */
	private int enctype = 0;

	/**
	 * 请求携带的头信息列表
	 */
	private List<HttpHeader> headers;
	/**
	 * 请求携带的表单参数列表
	 */
	private List<FormParameterNameValuePair> formParams;

	/**
	 * 是否自动重定向
	 */
	private boolean autoRedirect = true;
	/**
	 * 外部设置默认的引用URL
	 */
	private String refererUrl = null;

	/**
	 * 是否存在自定义的组装整个HTTP协议数据包
	 */
	private boolean isCustomReq = false;

	/**
	 * 自定义组装Http协议包
	 */
	private Object customHttpPostContent = null;
	
	/**
	 * 等待服务端应答超时时间
	 */
	private int waitSocketResponseTimeOut = 60;
	/**
	 * http鉴权模式
	 */
	private String httpAuthenticate =null;
	/**
	 * http鉴权用户名
	 */
	private String httpAuthenticateUserName = null;
	/**
	 * http鉴权密码
	 */
	private String httpAuthenticatePassword = null;
	
	/**
	 * 最大下载量
	 */
	private int maxdownloadsize = 10;	
	
	/**
	 * 请求编码格式
	 */
	private String reqContenttype =null;
	
	/**
	 * 临时文件存储路径
	 */
	private String tempFilePath = null;	
	
	/**
	 * HTTP代理相关功能
	 */
	private HttpProxyBean httpProxyBean = null;
	
	/**
	 * 单次交易流水号
	 */
	private String singleDialogueId;
	
	/**
	 * 是否需要详细输出交互报文
	 */
	private boolean dumpCommunicationDetail = true;
	
	public String getSingleDialogueId() {
		return singleDialogueId;
	}

	public void setSingleDialogueId(String singleDialogueId) {
		this.singleDialogueId = singleDialogueId;
	}

	/**
	 * 构造函数
	 */
	public HttpReq() {
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getEnctype() {
		return enctype;
	}

	public void setEnctype(int enctype) {
		this.enctype = enctype;
	}

	/**
	 * Creates and keeps an empty list on the first call, so the result is never null and additions
	 * go straight into this request.
	 */
	public List<HttpHeader> getHeaders() {
		if (headers == null) {
			headers = new ArrayList<HttpHeader>();
		}
		return headers;
	}

	/**
	 * Stores the reference as given; passing null just makes the next getHeaders start a new empty
	 * list.
	 */
	public void setHeaders(List<HttpHeader> headers) {
		this.headers = headers;
	}
	
	/**
	 * Silently skips the header when either name or value is null; repeated names are kept as
	 * separate entries.
	 */
	public void addHeader(String headerName,String headerValue) {
		if (headerName == null || headerValue == null) {
			return;
		}
		getHeaders().add(new HttpHeader(headerName, headerValue));
	}
	
	
	/**
	 * Lazily created like getHeaders, so this also never returns null.
	 */
	public List<FormParameterNameValuePair> getFormParams() {
		if (formParams == null) {
			formParams = new ArrayList<FormParameterNameValuePair>();
		}
		return formParams;
	}

	public void setFormParams(List<FormParameterNameValuePair> formParams) {
		this.formParams = formParams;
	}

	public boolean isAutoRedirect() {
		return autoRedirect;
	}

	public void setAutoRedirect(boolean autoRedirect) {
		this.autoRedirect = autoRedirect;
	}

	public String getRefererUrl() {
		return refererUrl;
	}

	public void setRefererUrl(String refererUrl) {
		this.refererUrl = refererUrl;
	}

	public boolean isCustomReq() {
		return isCustomReq;
	}

	public void setCustomReq(boolean isCustomReq) {
		this.isCustomReq = isCustomReq;
	}

	public Object getCustomHttpPostContent() {
		return customHttpPostContent;
	}

	public void setCustomHttpPostContent(Object customHttpPostContent) {
		this.customHttpPostContent = customHttpPostContent;
	}

	public int getWaitSocketResponseTimeOut() {
		return waitSocketResponseTimeOut;
	}

	public void setWaitSocketResponseTimeOut(int waitSocketResponseTimeOut) {
		this.waitSocketResponseTimeOut = waitSocketResponseTimeOut;
	}

	public String getHttpAuthenticate() {
		return httpAuthenticate;
	}

	public void setHttpAuthenticate(String httpAuthenticate) {
		this.httpAuthenticate = httpAuthenticate;
	}

	public String getHttpAuthenticateUserName() {
		return httpAuthenticateUserName;
	}

	public void setHttpAuthenticateUserName(String httpAuthenticateUserName) {
		this.httpAuthenticateUserName = httpAuthenticateUserName;
	}

	public String getHttpAuthenticatePassword() {
		return httpAuthenticatePassword;
	}

	public void setHttpAuthenticatePassword(String httpAuthenticatePassword) {
		this.httpAuthenticatePassword = httpAuthenticatePassword;
	}
	
	public int getMaxdownloadsize() {
		return maxdownloadsize;
	}

	public void setMaxdownloadsize(int maxdownloadsize) {
		this.maxdownloadsize = maxdownloadsize;
	}

	public String getReqContenttype() {
		return reqContenttype;
	}

	public void setReqContenttype(String reqContenttype) {
		this.reqContenttype = reqContenttype;
	}

	public String getTempFilePath() {
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}

	public HttpProxyBean getHttpProxyBean() {
		return httpProxyBean;
	}

	public void setHttpProxyBean(HttpProxyBean httpProxyBean) {
		this.httpProxyBean = httpProxyBean;
	}
	

	public boolean isDumpCommunicationDetail() {
		return dumpCommunicationDetail;
	}

	public void setDumpCommunicationDetail(boolean dumpCommunicationDetail) {
		this.dumpCommunicationDetail = dumpCommunicationDetail;
	}

	/**
	 * 该请求所对应缓存的KEY
	 */
	public String getRequestKey() {
		// Builds the key in a fixed order, each part as a bracketed segment: URL, method, charset,
		// enctype, authentication, custom content, form parameters, headers. With only the
		// defaults and url "u" the result is [u][Method=GET][Charset=UTF-8], because enctype 0 is
		// left out.
		StringBuffer keyStrBuff = new StringBuffer();
		if (getUrl() != null) {
			keyStrBuff.append("[");
			keyStrBuff.append(getUrl());
			keyStrBuff.append("]");
		}
		if (getMethod() != null) {
			keyStrBuff.append("[");
			keyStrBuff.append("Method");
			keyStrBuff.append("=");
			keyStrBuff.append(getMethod());
			keyStrBuff.append("]");
		}
		if (getCharset() != null) {
			keyStrBuff.append("[");
			keyStrBuff.append("Charset");
			keyStrBuff.append("=");
			keyStrBuff.append(getCharset());
			keyStrBuff.append("]");
		}
		// Only a positive enctype adds a segment, so the default 0 and any negative value give the
		// same key.
		if (getEnctype() > 0) {
			keyStrBuff.append("[");
			keyStrBuff.append("Enctype");
			keyStrBuff.append("=");
			keyStrBuff.append(getEnctype());
			keyStrBuff.append("]");
		}
		// User name and password segments are added only when an authentication mode is set; a
		// null user name or password is appended as the text null.
		if (getHttpAuthenticate() != null) {
			keyStrBuff.append("[");
			keyStrBuff.append("HttpAuthenticate");
			keyStrBuff.append("=");
			keyStrBuff.append(getHttpAuthenticate());
			keyStrBuff.append("]");
			keyStrBuff.append("[");
			keyStrBuff.append("HttpAuthenticateUserName");
			keyStrBuff.append("=");
			keyStrBuff.append(getHttpAuthenticateUserName());
			keyStrBuff.append("]");
			keyStrBuff.append("[");
			keyStrBuff.append("HttpAuthenticatePassword");
			keyStrBuff.append("=");
			keyStrBuff.append(getHttpAuthenticatePassword());
			keyStrBuff.append("]");
		}
		// The object's toString is what gets appended, so the key depends on how that object
		// renders itself.
		if (getCustomHttpPostContent() != null) {
			keyStrBuff.append("[");
			keyStrBuff.append("CustomHttpPostContent");
			keyStrBuff.append("=");
			keyStrBuff.append(getCustomHttpPostContent());
			keyStrBuff.append("]");
		}
		// Form parameters come before headers, and both keep their list order, so the same entries
		// added in a different order give a different key.
		if (getFormParams() != null && getFormParams().size() > 0) {
			setupFormParamsBuff(keyStrBuff);
		}
		if (getHeaders().size() > 0) {
			for (HttpHeader header : getHeaders()) {
				keyStrBuff.append("[");
				keyStrBuff.append(header.getName());
				keyStrBuff.append("=");
				keyStrBuff.append(header.getValue());
				keyStrBuff.append("]");
			}
		}
		// The key string is built for logging only when debug is enabled; the masking changes the
		// logged copy, not the buffer returned below.
		if(logger.isDebugEnabled()){
			String keyStr = keyStrBuff.toString();
			if (getHttpAuthenticate() != null) {
				// 日志中隐藏鉴权密码
				keyStr = keyStr.replace("[HttpAuthenticatePassword=" + getHttpAuthenticatePassword() + "]",
						"[HttpAuthenticatePassword=***]");
			}
			logger.debug("构造协议缓存key，构造字符串："+keyStr);
		}
		return keyStrBuff.toString();
	}

	/**
	 * 构造表单参数
	 * 
	 * @param keyStrBuff
	 */
	private void setupFormParamsBuff(StringBuffer keyStrBuff) {
		// Only String values are written, so two requests that differ only in a non-String
		// parameter value get the same key.
		List<FormParameterNameValuePair> formParams = getFormParams();
		for (FormParameterNameValuePair formParam : formParams) {
			String name = formParam.getName();
			Object value = formParam.getValue();
			if(value instanceof String){
				keyStrBuff.append("[");
				keyStrBuff.append(name);
				keyStrBuff.append("=");
				keyStrBuff.append(value);
				keyStrBuff.append("]");
			}
		}
	}

}
