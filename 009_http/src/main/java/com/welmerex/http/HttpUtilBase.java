/*
 * Turns simple get, post and multipart calls into a HttpReq, runs it through the injected
 * AbstractHttpCommunicationImpl and wraps the result in a HttpResponseBean, or returns null when
 * the transport fails. Each request takes a DefaultHttpClient from a static queue that all
 * instances share, and returns the client to it afterwards. The queue keeps at most 21 idle
 * clients and shuts down any others. When a HttpContext is given, its cookie store is attached to
 * the borrowed client for the one call and then detached. For the URLConnection implementation,
 * cookies are copied by hand into a Cookie header before the call and read back from Set-Cookie
 * headers after it.
 */
package com.welmerex.http;

import com.welmerex.http.bean.AttachFile;
import com.welmerex.http.bean.FormParamter;
import com.welmerex.http.bean.HttpContext;
import com.welmerex.http.bean.HttpRequestBean;
import com.welmerex.http.bean.HttpResponseBean;
import com.welmerex.http.bean.ProxyBean;
import com.welmerex.http.suport.IHttpRsp;
import com.welmerex.http.suport.bean.FormParameterNameValuePair;
import com.welmerex.http.suport.bean.HttpHeader;
import com.welmerex.http.suport.bean.HttpProxyBean;
import com.welmerex.http.suport.bean.HttpReq;
import com.welmerex.http.suport.bean.HttpRsp;
import com.welmerex.http.suport.impl.AbstractHttpCommunicationImpl;
import com.welmerex.http.suport.impl.HttpCookiesProcess;
import com.welmerex.http.suport.impl.UrlConnectionHttpCommunicationImpl;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.log4j.Logger;

public abstract class HttpUtilBase {

	// 原请求类
	private AbstractHttpCommunicationImpl httpconn;
	// cookie
	private HttpContext appContext = null;
	private static final Logger log = Logger.getLogger(HttpUtilBase.class);
	/**
	 * Idle clients shared by every instance and thread. ConcurrentLinkedQueue lets threads take
	 * and return clients without locking. When the queue is empty, getHC builds a new client.
	 */
	private static Queue<HttpClient> queue = new ConcurrentLinkedQueue<HttpClient>();

	/**
	 * appContext stays null, so requests from this instance run with no shared cookie store.
	 */
	public HttpUtilBase(AbstractHttpCommunicationImpl httpconn) {
		this.httpconn = httpconn;
	}

	public HttpUtilBase(AbstractHttpCommunicationImpl httpconn, HttpContext appContext) {
		this.appContext = appContext;
		this.httpconn = httpconn;
	}

	public HttpResponseBean sendGet(String url) {

		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("get");
		return sendHttpRequest(req);
	}

	public HttpResponseBean sendPost(String url, String reqData) {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("post");
		req.setCustomHttpPostContent(reqData);
		return sendHttpRequest(req);
	}

	public HttpResponseBean sendCustomPostContent(String url, byte[] customPostContent) {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("post");
		req.setCustomHttpPostContent(customPostContent);
		return sendHttpRequest(req);
	}

	public HttpResponseBean sendMultipart(String url, List<FormParamter> formParams) {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("post");
		// Enctype 2 and the form parameters pass unchanged into HttpReq. The communication
		// implementation decides what 2 selects.
		req.setEnctype(2);
		req.setFormParams(formParams);
		return sendHttpRequest(req);
	}

	/**
	 * Copies the request bean field by field into HttpReq, attaches a pooled client, runs the
	 * request and wraps the response. A transport exception is printed and null is returned. Only
	 * the authentication checks throw to the caller.
	 */
	@SuppressWarnings("unused")
	public HttpResponseBean sendHttpRequest(HttpRequestBean req) {

		HttpResponseBean rsp = null;

		HttpReq httpReq = new HttpReq();
		if (null != appContext) {

			try {
				CookieStore cookieStore = null;
				// HttpContext has no getter for its store, so the private field is read by
				// reflection. The client then works on that same store object, so cookies change
				// in the context itself.
				Field cookieStoreField = HttpContext.class.getDeclaredField("cookieStore");
				cookieStoreField.setAccessible(true);
				cookieStore = (CookieStore) cookieStoreField.get(appContext);

				HttpClient hc = getHC();
				((DefaultHttpClient) hc).setCookieStore(cookieStore);

				httpReq.setHttpClient(hc);
				// For the URLConnection implementation, the cookies in the client's store that
				// match the URL are sent as an explicit Cookie header.
				if (this.httpconn instanceof UrlConnectionHttpCommunicationImpl) {
					httpReq.addHeader("Cookie",
							HttpCookiesProcess.getCookieStrFromHttpClient(httpReq.getHttpClient(), req.getUrl()));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			httpReq.setHttpClient(getHC());
		}
		// Proxy address, port and credentials are copied into the transport's own proxy bean. With
		// no proxy bean, none is set.
		if (null != req.getProxyBean()) {
			ProxyBean proxyBean = req.getProxyBean();
			HttpProxyBean httpProxyBean = new HttpProxyBean();
			httpProxyBean.setHost(proxyBean.getAddr());
			httpProxyBean.setPort(proxyBean.getPort());
			httpProxyBean.setUsername(proxyBean.getUsername());
			httpProxyBean.setPassword(proxyBean.getPassword());
			httpReq.setHttpProxyBean(httpProxyBean);
		}

		httpReq.setSingleDialogueId(req.getSingleDialogueId());
		httpReq.setUrl(req.getUrl());
		httpReq.setMethod(req.getMethod());

		if (null != req.getFormParams()) {
			List<FormParameterNameValuePair> reqparams = new ArrayList<FormParameterNameValuePair>();
			// Only String and AttachFile values are sent. A parameter with any other value type,
			// or with a null value, is dropped without notice.
			for (FormParamter fp : req.getFormParams()) {

				if (fp.getValue() instanceof String) {

					reqparams.add(new FormParameterNameValuePair(fp.getName(), (String) fp.getValue()));
				} else if (fp.getValue() instanceof AttachFile) {
					AttachFile attachFile = (AttachFile) fp.getValue();

					reqparams.add(new FormParameterNameValuePair(fp.getName(), attachFile));
				}
			}
			httpReq.setFormParams(reqparams);
		}
		httpReq.setEnctype(req.getEnctype());
		httpReq.setCharset(req.getCharset());
		httpReq.setAutoRedirect(req.isAutoRedirect());
		httpReq.setWaitSocketResponseTimeOut(req.getWaitSocketResponseTimeOut());

		httpReq.setDumpCommunicationDetail(req.isDumpCommunicationDetail());
		httpReq.setMaxdownloadsize(req.getMaxdownloadsize());
		httpReq.setRefererUrl(req.getRefererUrl());
		httpReq.setReqContenttype(req.getReqContenttype());

		// A non-null body marks the request as custom. sendPost and sendCustomPostContent take
		// this path whenever their body is non-null.
		if (req.getCustomHttpPostContent() != null) {
			httpReq.setCustomReq(true);
			httpReq.setCustomHttpPostContent(req.getCustomHttpPostContent());
		}

		httpReq.getHeaders().addAll(req.getHeaders());

		// Authentication needs both a user name and a password. If either is null, an
		// IllegalArgumentException is thrown before anything is sent.
		if (req.getHttpAuthenticate() != null) {
			if (req.getHttpAuthenticateUserName() == null) {
				throw new IllegalArgumentException("http认证参数设置错误，认证用户名为空");
			}

			if (req.getHttpAuthenticatePassword() == null) {
				throw new IllegalArgumentException("http认证参数设置错误，认证密码为空");
			}

			httpReq.setHttpAuthenticate(req.getHttpAuthenticate());
			httpReq.setHttpAuthenticateUserName(req.getHttpAuthenticateUserName());
			httpReq.setHttpAuthenticatePassword(req.getHttpAuthenticatePassword());
		}

		httpReq.setTempFilePath(req.getTempFilePath());

		try {
			IHttpRsp httpRsp = this.httpconn.processHttpRequest(httpReq);
			// The response's Set-Cookie values are written into the client's store. When a context
			// was given, that store is the context's store.
			if (this.httpconn instanceof UrlConnectionHttpCommunicationImpl) {
				HttpCookiesProcess.setCookieToHttpClient(httpReq.getHttpClient(),
						getSetCookies((HttpRsp) httpRsp), httpReq.getUrl());
			}

			rsp = new HttpResponseBean((HttpRsp) httpRsp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The store is detached and the credentials cleared before the client goes back to the
			// pool. The next caller, with another HttpContext or none, then never sees these
			// cookies nor logs in as this caller's user.
			DefaultHttpClient hc = (DefaultHttpClient) httpReq.getHttpClient();
			hc.setCookieStore(null);
			hc.getCredentialsProvider().clear();
			putHC(hc);
		}
		return rsp;
	}

	/**
	 * A reused client keeps the timeouts it was built with, so the arguments only affect a newly
	 * built client. On an empty queue, remove throws; the error is logged and a new client is
	 * built.
	 */
	private static HttpClient getHC(int soTimeOut, int connectionTimeOut) {

		HttpClient hc = null;

		try {
			hc = queue.remove();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (null == hc) {
			hc = createHttpClient(soTimeOut, connectionTimeOut);
		}

		return hc;

	}

	private static HttpClient getHC() {

		HttpClient hc = null;

		try {
			// remove throws on an empty queue, so emptiness is checked first. Another thread can
			// still empty the queue between the two calls; that case is logged, and a new client
			// is built.
			if (!queue.isEmpty()) {
				hc = queue.remove();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (null == hc) {
			hc = createHttpClient();
		}

		return hc;

	}

	private static void putHC(HttpClient hc) {

		try {
			// 池满时关闭客户端，否则放回池中复用
			if (queue.size() > 20) {

				// With 20 idle clients, the returned one is added and the queue holds 21. With 21,
				// the next returned client is shut down instead, so the queue never grows past 21.
				hc.getConnectionManager().shutdown();
			} else {
				queue.add(hc);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

	}

	/**
	 * 获取服务器返回的cookies
	 */
	private List<String> getSetCookies(HttpRsp httpRsp) {

		// Header names are case-insensitive, so Set-cookie and set-cookie are collected too.
		List<HttpHeader> rspHeaders = httpRsp.getHeaders();

		List<String> cookies = new ArrayList<String>();

		for (HttpHeader httpHeader : rspHeaders) {

			if ("Set-Cookie".equalsIgnoreCase(httpHeader.getName())) {
				cookies.add(httpHeader.getValue());
			}

		}
		return cookies;
	}

	private static HttpClient createHttpClient(int soTimeOut, int connectionTimeOut) {
		HttpParams params = new BasicHttpParams();

		// 设置一些基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// 设置支持协议http https
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));

		// Https

		schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));

		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(schemeRegistry);

		// Sets no limit on connections per route or in total for this client.
		cm.setMaxTotal(Integer.MAX_VALUE);
		cm.setDefaultMaxPerRoute(Integer.MAX_VALUE);

		HttpClient hc = new DefaultHttpClient(cm, params);
		// Browser-compatible cookie parsing matches the BrowserCompatSpec that HttpContext uses
		// for raw cookie strings.
		hc.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

		// Both values are in milliseconds and are set on the same params object that the client
		// was built with.
		HttpConnectionParams.setSoTimeout(params, soTimeOut);
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);

		return hc;
	}

	private static HttpClient createHttpClient() {
		// Uses a 60000 ms (60 s) socket read timeout and a 1800000 ms (30 min) connect timeout.
		return createHttpClient(60000, 1800000);
	}

}
