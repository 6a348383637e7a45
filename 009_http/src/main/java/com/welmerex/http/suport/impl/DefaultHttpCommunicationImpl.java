/*
 * Sends one HTTP request through Apache HttpClient 4 and turns the reply into an HttpRsp.
 * processHttpRequest drives the whole path: it reuses or creates a client stored on the request,
 * normalizes the URL by decoding and then re-encoding it, applies proxy and credentials, and
 * checks httpCacheManager. It then builds a GET, POST, PUT or DELETE request and executes it.
 * Text-like bodies are kept in memory and other bodies are streamed to a temp file under a size
 * cap. The requestBase field holds the request in flight, so update(), reached through
 * HttpObservableManager, can abort it from another thread. Absolute redirects may be followed by a
 * recursive call.
 */
package com.welmerex.http.suport.impl;

import com.welmerex.http.suport.IHttpReq;
import com.welmerex.http.suport.IHttpRsp;
import com.welmerex.http.suport.bean.FileDataBean;
import com.welmerex.http.suport.bean.FormParameterNameValuePair;
import com.welmerex.http.suport.bean.HttpHeader;
import com.welmerex.http.suport.bean.HttpProxyBean;
import com.welmerex.http.suport.bean.HttpReq;
import com.welmerex.http.suport.bean.HttpRsp;
import com.welmerex.http.suport.bean.HttpRspDataBean;
import com.welmerex.http.suport.exception.OutofMaxDownloadSizeHttpException;
import com.welmerex.http.suport.exception.UnSupportedHttpEnctypeException;
import com.welmerex.http.suport.exception.UnSupportedHttpMethodException;
import com.welmerex.http.suport.impl.support.ByteArrayBody;
import com.welmerex.http.suport.impl.support.DummyRedirectStarategy;
import com.welmerex.http.suport.impl.support.MySSLSocketFactory;
import com.welmerex.http.suport.impl.support.NegotiateSchemeFactory;
import com.welmerex.http.suport.impl.support.PlatNTLMSchemeFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.DeflateDecompressingEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.impl.client.RedirectLocations;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * httpCacheManager, BOUNDARY, getTempPath, checkUrlFile and the content-type helpers are not
 * declared here, so they come from AbstractHttpCommunicationImpl; update() overrides the observer
 * callback that lets a dialogue abort the running request.
 */
public class DefaultHttpCommunicationImpl extends AbstractHttpCommunicationImpl {
	private static Logger logger = Logger.getLogger(DefaultHttpCommunicationImpl.class);

	/**
	 * Reassigned by every processHttpRequest call, including the recursive call made for a
	 * redirect, so it always refers to the most recently built request; update() and the oversize
	 * catch abort whatever it currently holds.
	 */
	HttpRequestBase requestBase = null;// 用于异步终止

	/**
	 * Optional; when it is set and a request carries a singleDialogueId, this object is registered
	 * under that id only for the duration of the request.
	 */
	HttpObservableManager httpobservablemanager = null;

	public HttpObservableManager getHttpobservablemanager() {
		return httpobservablemanager;
	}

	public void setHttpobservablemanager(HttpObservableManager httpobservablemanager) {
		this.httpobservablemanager = httpobservablemanager;
	}

	@Override
	public IHttpRsp processHttpRequest(IHttpReq httpReq) throws UnSupportedHttpMethodException, UnSupportedHttpEnctypeException, OutofMaxDownloadSizeHttpException,
			MalformedURLException, ClientProtocolException, UnsupportedEncodingException, IOException {
		// Collects only the POST body text (urlencoded form or custom String) so dumpHttpRequest
		// can log it; it stays empty for GET, PUT, DELETE and multipart.
		StringBuffer reqBodyBuff = new StringBuffer();
		// The cast means only HttpReq instances are accepted; any other IHttpReq implementation
		// fails with ClassCastException before anything is sent.
		HttpReq req = (HttpReq) httpReq;
		HttpRsp rsp = new HttpRsp();
		HttpRspDataBean httpRspData = new HttpRspDataBean();
		rsp.setHttpRspData(httpRspData);

		HttpClient hc = null;
		HttpEntity entity = null;
		try {
			// 初始化HttpClient
			hc = req.getHttpClient();
			// The new client is stored back on the request, so later calls with the same request,
			// and redirect requests that copy it, share its connection pool, cookies and
			// credentials provider.
			if (hc == null) {
				hc = createHttpClient();
				req.setHttpClient(hc);
			}

			// 转换url编码
			req.setUrl(processUrl(req.getUrl(), req.getCharset()));

			// 设置代理
			setHttpProxy(hc, req.getHttpProxyBean());

			// The cache is consulted only after the URL has been normalized, because the request
			// key may depend on it; a hit returns before any network call, and the finally block
			// still runs with a null entity.
			if (httpCacheManager != null) {
				IHttpRsp httpRspCache = httpCacheManager.getHttpRspCache(req.getRequestKey());
				if (httpRspCache != null)
					return httpRspCache;
			}

			// 初始化httpclient的请求数据
			httpAuthentication(hc, req);
			// The method is compared case-insensitively and the built request goes into the
			// requestBase field before execution, so an abort from update() can reach it.
			if ("GET".equalsIgnoreCase(req.getMethod())) {
				requestBase = setupHttpGet(req);
			} else if ("POST".equalsIgnoreCase(req.getMethod())) {
				requestBase = setupHttpPost(req, reqBodyBuff);
			} else if ("PUT".equalsIgnoreCase(req.getMethod())) {
				requestBase = setupHttpPut(req);
			} else if ("DELETE".equalsIgnoreCase(req.getMethod())) {
				requestBase = setupHttpDelete(req);
			} else {
				throw new UnSupportedHttpMethodException("请求非HTTP类型，method类型" + req.getMethod());
			}

			// 初始化请求http头
			setupHttpRequestHeader(requestBase, req);

			// 初始化http请求超时时间
			setupSoTimeout(requestBase, req);

			// The redirect strategy is set on the shared client for each request, so the last
			// request's autoRedirect flag decides what the client does.
			setupAutoRedirect(hc, req);

			// 执行请求
			BasicHttpContext context = new BasicHttpContext();
			// Registration happens before the blocking execute call so that an abort can interrupt
			// it; the finally block removes it under the same id.
			if(null!=httpobservablemanager&&null!=req.getSingleDialogueId()){
				httpobservablemanager.addObserver(req.getSingleDialogueId(), this);
			}
			// The context is created fresh for each call, so the redirect locations read next
			// belong to this execution only.
			HttpResponse response = executeHttpRequest(req, hc, requestBase, context);
			// 先取得实体，重定向和304返回时也由finally释放连接
			entity = response.getEntity();
			if (req.isAutoRedirect()) {
				// Only when auto-redirect is on does the client's strategy fill the context with
				// the locations it followed.
				recordRedirectLocations(rsp, context);
			}

			// 服务器响应状态码
			int statusCode = response.getStatusLine().getStatusCode();

			// record log
			String reqLOG = dumpHttpRequest(requestBase, response, reqBodyBuff.toString(), "GBK");
			// The log text is always built, but it is written only when detailed dumping is
			// requested; the GBK argument controls how Content-Disposition values are shown in it.
			if (req.isDumpCommunicationDetail())
				logger.info(reqLOG);

			// 自动重定向处理
			if (statusCode == 302 || statusCode == 301 || statusCode == 303 || statusCode == 307) {
				// autoRedirect returns null unless the Location header is absolute http or https,
				// in which case the 3xx response falls through and is processed like any other
				// response.
				if (req.isAutoRedirect()) {
					IHttpRsp redirectRsp = autoRedirect(req, response);
					if (redirectRsp != null) {
						// The redirect result replaces this response entirely; the finally block
						// still consumes this response's entity.
						return redirectRsp;
					}
				} else {
					// With auto-redirect off, the 3xx is returned to the caller with the flag and
					// target set, leaving the decision to follow it to them.
					rsp.setRedirect(true);
					rsp.setRedirectLocation(getLocaionHeader(response));
				}
			}

			// The status code is set before the 304 check, so a response returned without a cache
			// match still reports 304.
			rsp.setStatusCode(statusCode);
			// 从缓存中返回
			if (statusCode == 304 && httpCacheManager != null) {
				// A 304 is answered from the cache when an entry exists for the key; otherwise
				// processing continues with whatever entity the server sent.
				IHttpRsp notModifiedRsp = httpCacheManager.getNotModifiedHttpRspCache(req.getRequestKey());
				if (notModifiedRsp != null)
					return notModifiedRsp;
			}

			// 获取响应数据
			if (entity != null) {
				// 需放在读取流之前完成
				long contentLength = entity.getContentLength();
				// The limit is given in megabytes and converted to bytes with a long factor so
				// that large values do not overflow int. For example, a limit of 5 gives 5 * 1024
				// * 1024 = 5242880 bytes. An unknown length is reported as -1 and always passes
				// this check.
				if (contentLength > req.getMaxdownloadsize() * 1024L * 1024) {
					throw new OutofMaxDownloadSizeHttpException("超过最大下载控制流量");
				}

				// GZIP，DEFLATE解码处理
				entity = deCompressingEntity(entity);

				// 获取并设置attachment的文件名和编码
				Header cdHeader = response.getFirstHeader("Content-Disposition");
				// Content-Disposition is read from the raw response before decompression, and its
				// file name is interpreted as GBK.
				setupRspContentDisposition(httpRspData, cdHeader, "GBK");
				// 获取并设置ContentType和ContentCharset
				Header cHeader = entity.getContentType();
				// The content type is taken from the possibly wrapped entity and feeds the
				// text-versus-file choice that follows.
				setupRspContentType(httpRspData, cHeader);
				// 文本数据直接读取，其余保存为文件
				if ("text/html".equalsIgnoreCase(httpRspData.getContentType()) || "application/xhtml+xml".equalsIgnoreCase(httpRspData.getContentType())
						|| "text/xml".equalsIgnoreCase(httpRspData.getContentType()) || "application/xml".equalsIgnoreCase(httpRspData.getContentType())
						|| "application/json".equalsIgnoreCase(httpRspData.getContentType()) || "application/x-json".equalsIgnoreCase(httpRspData.getContentType())
						|| "text/x-json".equalsIgnoreCase(httpRspData.getContentType()) || "text/x-javascript".equalsIgnoreCase(httpRspData.getContentType())
						|| "application/x-javascript".equalsIgnoreCase(httpRspData.getContentType()) || "application/uixml+xml".equalsIgnoreCase(httpRspData.getContentType())) {
					// 直接返回byte数组
					byte[] rspData = EntityUtils.toByteArray(entity);
					// Text, XML, JSON and JavaScript types are read fully into memory and returned
					// as bytes.
					httpRspData.setData(rspData);
				} else {
					// 将HTTP流保存到临时文件目录，保证占用内存与下载文件无关
					String httpTempFilePath = null;
					// A caller-supplied directory gets a random UUID file name appended, with a
					// separator added only when needed. For example, "/data/tmp" and "/data/tmp/"
					// both become "/data/tmp/<uuid>", and "C:\\tmp\\" keeps its trailing
					// backslash.
					if (req.getTempFilePath() != null) {// 由调用程序指定临时文件目录
						httpTempFilePath = req.getTempFilePath().endsWith("\\") || req.getTempFilePath().endsWith("/") ? req.getTempFilePath() + UUID.randomUUID().toString()
								: req.getTempFilePath() + "/" + UUID.randomUUID().toString();
					} else {
						// 取得tmp目录
						httpTempFilePath = getTempPath() + "/" + UUID.randomUUID().toString();// 由HttpComm框架自动指定临时文件目录
					}
					// 下载流数据
					readAndSaveHttpRspData(entity, httpTempFilePath, req.getMaxdownloadsize() * 1024L * 1024);
					// The caller receives only the file path; the file is left on disk for the
					// caller to manage.
					httpRspData.setDataFilePath(httpTempFilePath);
					httpRspData.setAttachment(true);
				}

				// Response headers are copied only when an entity exists; an entity-less response
				// leaves the header list untouched.
				setupRspHeaders(rsp, response.getAllHeaders());
			} else {
				// An absent entity, as with many 3xx or 304 replies, yields an empty byte array
				// rather than null data.
				httpRspData.setData(new byte[0]);
			}

			// generate http response with cache manager
			if (httpCacheManager != null)
				httpCacheManager.saveDetails(response, req.getRequestKey(), rsp);
		} catch (OutofMaxDownloadSizeHttpException e) {
			// Aborting drops the connection instead of reading the rest of an oversized body;
			// comsumeEntity then sees isAborted and skips the drain. requestBase is set before any
			// path that can throw this exception.
			requestBase.abort();
			throw e;
		} finally {
			// The observer is removed first so that a late abort signal cannot reach a request
			// that has already finished.
			if(null!=httpobservablemanager&&null!=req.getSingleDialogueId()){
				httpobservablemanager.removeObsever(req.getSingleDialogueId());
			}
			if (hc != null) {
				// Pooled connections that have been idle for more than 10 seconds, or that have
				// expired, are closed on every call; this affects every request that shares the
				// same client.
				hc.getConnectionManager().closeIdleConnections(10, TimeUnit.SECONDS);
				hc.getConnectionManager().closeExpiredConnections();
			}

			// The entity is drained here even on an early return, so a redirect or 304 reply still
			// frees its pooled connection.
			comsumeEntity(entity, requestBase);
			entity = null;
		}
		return rsp;
	}

	/**
	 * The context attribute is the list HttpClient's redirect handling fills during execute; each
	 * followed URI is appended to the response history in order.
	 */
	private void recordRedirectLocations(HttpRsp rsp, HttpContext localContext) {
		RedirectLocations redirectLocations = (RedirectLocations) localContext.getAttribute("http.protocol.redirect-locations");
		if (redirectLocations != null) {
			List<URI> redirectRUIs = redirectLocations.getAll();
			for (URI uri : redirectRUIs) {
				rsp.addAutoRedirectHistoryLocations(uri.toString());
			}
		}
	}

	/**
	 * The entity is drained only when the request is still live, so an aborted or oversize
	 * download is not read again. A GzipDecompressingEntity is left unread as well.
	 */
	private void comsumeEntity(HttpEntity entity, HttpRequestBase requestBase) throws IOException {
		if (entity != null) {
			// 请求已终止时不再读取
			if (requestBase != null && requestBase.isAborted()) {
				return;
			}
			// GZIP解压实体不再读取
			if (entity instanceof GzipDecompressingEntity)
				return;
			EntityUtils.consume(entity);
		}
	}

	/***
	 * 自动重定向
	 * 
	 * @param req
	 * @param response
	 */
	private IHttpRsp autoRedirect(HttpReq req, HttpResponse response) throws UnSupportedHttpMethodException, UnSupportedHttpEnctypeException,
			OutofMaxDownloadSizeHttpException, MalformedURLException, ClientProtocolException, UnsupportedEncodingException, IOException {
		String location = getLocaionHeader(response);
		if (location != null && (location.trim().toLowerCase().startsWith("http://") || location.trim().toLowerCase().startsWith("https://"))) {
			// Only the client, URL, charset, headers and proxy are carried over. The redirect is
			// always a GET with no body or form parameters, and it keeps no authentication
			// settings, timeout or temp path.
			HttpReq redirectReq = new HttpReq();
			redirectReq.setHttpClient(req.getHttpClient());
			redirectReq.setUrl(location);
			redirectReq.setMethod("GET");
			redirectReq.setCharset(req.getCharset());
			// The original URL and the target are both passed so that removeAuthorizationHeader
			// can decide from the pair whether the Authorization header may be resent.
			redirectReq.setHeaders(removeAuthorizationHeader(req.getHeaders(), req.getUrl(), location));
			redirectReq.setHttpProxyBean(req.getHttpProxyBean());
			// The recursive call reassigns requestBase and runs its own finally block, so cleanup
			// happens once per hop.
			IHttpRsp httpRsp = processHttpRequest(redirectReq);
			// 更新httpRsp历史重定向URI记录
			httpRsp.getAutoRedirectHistoryLocations().add(0, location);
			return httpRsp;
		}
		return null;
	}

	/**
	 * The first Location header wins; if neither spelling is present, null is returned and callers
	 * treat that as "no redirect target".
	 */
	private String getLocaionHeader(HttpResponse response) {
		// 获取地址头
		Header locHeader = response.getFirstHeader("Location");
		if (locHeader == null) {// 为了兼容非标准写法
			locHeader = response.getFirstHeader("location");
		}
		if (locHeader != null)
			return locHeader.getValue();
		return null;
	}

	/**
	 * The parent directory is created on demand. Bytes are copied in 1 MB chunks, and the size is
	 * checked after each write, so the file can exceed maxFileSize by at most one read before the
	 * exception.
	 */
	private void readAndSaveHttpRspData(HttpEntity entity, String httpTempFilePath, long maxFileSize) throws OutofMaxDownloadSizeHttpException, IOException {
		FileOutputStream out = null;
		InputStream in = null;
		File httpTempFile = null;
		boolean outOfMaxSize = false;
		try {
			httpTempFile = new File(httpTempFilePath);
			// if httpTempFile dir not exist,then create it
			if (!httpTempFile.getParentFile().exists())
				httpTempFile.getParentFile().mkdirs();
			out = new FileOutputStream(httpTempFile);
			in = entity.getContent();
			// The fixed buffer bounds memory use regardless of the download size.
			byte[] tempData = new byte[1024 * 1024];// 1M
			long readedFileSize = 0;
			int len = 0;
			while ((len = in.read(tempData)) != -1) {
				out.write(tempData, 0, len);
				readedFileSize += len;
				if (readedFileSize > maxFileSize) {
					throw new OutofMaxDownloadSizeHttpException("超过最大下载控制流量");
				}
			}
			out.flush();

		} catch (OutofMaxDownloadSizeHttpException e) {
			outOfMaxSize = true;
			throw e;
		} catch (IOException e) {
			// Other I/O failures are rewrapped with a message but keep the cause; the partly
			// written file is left in place.
			throw new IOException("读取HTTP响应数据失败", e);
		} finally {
			if (out != null) {
				// The output file is always closed, even when the limit is exceeded.
				out.close();
			}
			// Closing the content stream would read the rest of the body to release the
			// connection, so it is skipped on overflow and the caller aborts the request instead.
			if (in != null && !outOfMaxSize) {
				// 超过最大下载流量时不关闭输入流
				in.close();
			}
		}
	}

	/**
	 * 按Content-Encoding对实体进行GZIP、DEFLATE解压包装
	 * 
	 * @param entity
	 * @return
	 */
	private HttpEntity deCompressingEntity(HttpEntity entity) {
		// The gzip wrapper is applied first and the deflate check then runs against the result, so
		// only codings the current entity still reports are unwrapped.
		HttpEntity decompressed = entity;
		if (isGziped(decompressed)) {
			decompressed = new GzipDecompressingEntity(decompressed);
		}
		if (isDeflate(decompressed)) {
			decompressed = new DeflateDecompressingEntity(decompressed);
		}
		return decompressed;
	}

	/***
	 * execute http request
	 * 
	 * @param req
	 * @param hc
	 * @param requestBase
	 * @param localContext
	 * @return
	 * @throws IOException
	 * @throws ClientProtocolException
	 */
	private HttpResponse executeHttpRequest(HttpReq req, HttpClient hc, HttpRequestBase requestBase, HttpContext localContext) throws IOException, ClientProtocolException {
		// These context attributes apply only to this execution. Header element values are decoded
		// as UTF-8, and the request's charset is used as the content charset.
		String elementCharset = "UTF-8";// content-disposition header value charset
		String consentCharSet = req.getCharset();
		localContext.setAttribute("http.protocol.element-charset", elementCharset);
		localContext.setAttribute("http.protocol.content-charset", consentCharSet);
		HttpResponse response = hc.execute(requestBase, localContext);

		return response;
	}

	/**
	 * @param entity
	 * @return
	 */
	boolean isGziped(HttpEntity entity) {
		// Content-Encoding may list several codings, such as "gzip, chunked"; any element named
		// gzip, in any letter case, counts.
		Header ceheader = entity.getContentEncoding();
		if (ceheader != null) {
			HeaderElement[] codecs = ceheader.getElements();
			for (HeaderElement he : codecs) {
				if ("gzip".equalsIgnoreCase(he.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param entity
	 * @return
	 */
	boolean isDeflate(HttpEntity entity) {
		// Same scan as isGziped, matching an element named deflate.
		Header ceheader = entity.getContentEncoding();
		if (ceheader != null) {
			HeaderElement[] codecs = ceheader.getElements();
			for (HeaderElement he : codecs) {
				if ("deflate".equalsIgnoreCase(he.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	private void setupAutoRedirect(HttpClient hc, HttpReq req) {
		// Assumes the client is a DefaultHttpClient; createHttpClient only returns that type, but
		// a foreign client set on the request would fail this cast.
		DefaultHttpClient defaultHttpClient = (DefaultHttpClient) hc;
		if (req.isAutoRedirect()) {
			defaultHttpClient.setRedirectStrategy(new DefaultRedirectStrategy());
		} else {
			// DummyRedirectStarategy is installed whenever auto-redirect is off, so 3xx responses
			// reach processHttpRequest unfollowed.
			defaultHttpClient.setRedirectStrategy(new DummyRedirectStarategy());
		}
		hc = defaultHttpClient;
	}

	protected void setupHttpRequestHeader(HttpRequestBase requestBase, HttpReq req) {

		// Headers are added, not set, so duplicates in the list are all sent.
		if (req.getHeaders() != null)
			for (HttpHeader header : req.getHeaders()) {
				requestBase.addHeader(header.getName(), header.getValue());
			}
		// A Referer is added only when the explicit headers did not already supply one.
		if (null != req.getRefererUrl() && requestBase.getHeaders("Referer").length == 0) {
			requestBase.addHeader("Referer", req.getRefererUrl());
		}
		// The cache manager sees the request last, after the caller's headers, so it can add its
		// own validation headers for the key.
		if (httpCacheManager != null)
			httpCacheManager.setHeaders(requestBase, req.getRequestKey());
	}

	protected void setupSoTimeout(HttpRequestBase requestBase, HttpReq req) {
		// The timeout is given in seconds and stored per request in milliseconds. For example, 15
		// becomes 15000. Zero or a negative value leaves the client default, which is 60000 ms
		// from createHttpClient().
		if (req.getWaitSocketResponseTimeOut() > 0) {
			requestBase.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, req.getWaitSocketResponseTimeOut() * 1000);
		}

	}

	/**
	 * Custom content takes precedence over enctype. Enctype 1 builds a urlencoded form and enctype
	 * 2 builds multipart; any other value is rejected.
	 */
	protected HttpRequestBase setupHttpPost(HttpReq req, StringBuffer reqBodyBuff) throws UnSupportedHttpEnctypeException, IOException {
		String url = req.getUrl();
		// 准备post数据，便于写请求日志
		List<FormParameterNameValuePair> formParams = req.getFormParams();

		// 创建retrieve对象
		String reqPostBody = null;
		HttpPost post = new HttpPost(url);
		// setEntity
		if (req.isCustomReq() && req.getCustomHttpPostContent() != null) {
			// 直接设置Stream数据
			setupCustomReqData(req, post);
			// Only String custom content is logged; a byte[] body leaves the log body empty.
			if (req.getCustomHttpPostContent() instanceof String) {
				reqPostBody = (String) req.getCustomHttpPostContent();
			}
		} else if (req.getEnctype() == 1) {
			// 提交application/x-www-form-urlencoded编码数据
			reqPostBody = setupApplicationFormUrlencodedReqData(req, formParams, post);
		} else if (req.getEnctype() == 2) {
			// enctype 类型为"multipart/form-data");
			setupMultipartFormData(req, formParams, post);
		} else {
			// The exception is raised before execution, so nothing is sent.
			throw new UnSupportedHttpEnctypeException("HTTP请求POST编码类型不被支持");
		}

		if (reqPostBody != null) {
			reqBodyBuff.append(reqPostBody);
		}
		return post;
	}

	/**
	 * The form parameters are appended to the query string, and the URL has already been
	 * normalized by processUrl.
	 */
	protected HttpRequestBase setupHttpGet(HttpReq req) {
		String url = setupHttpGetUrl(req);

		// 创建retrieve对象
		return new HttpGet(url);
	}

	protected HttpRequestBase setupHttpPut(HttpReq req) throws IOException {

		// Without custom content, only the first FileDataBean parameter becomes the body and
		// String parameters are ignored; with no file parameter the PUT has no entity.
		// getFormParams must not be null on that path.
		HttpPut hrb = new HttpPut(req.getUrl());
		if (!req.isCustomReq() || req.getCustomHttpPostContent() == null) {
			List<FormParameterNameValuePair> params = req.getFormParams();
			for (FormParameterNameValuePair fnv : params) {
				Object value = fnv.getValue();
				if (value instanceof FileDataBean) {// 文件流提交
					FileDataBean fd = (FileDataBean) value;

					if (fd.getContentType() == null) {
						// The default type is written back into the caller's FileDataBean, so it
						// persists after the call.
						fd.setContentType("application/octet-stream");
					}
					if (fd.getDataFilePath() != null) {
						FileEntity entity = new FileEntity(new File(fd.getDataFilePath()), fd.getContentType());
						hrb.setEntity(entity);

					} else {
						hrb.setEntity(new ByteArrayEntity(fd.getData()));
					}
					break;
				}
			}
		} else {
			// 直接设置Stream数据
			if (req.getCustomHttpPostContent() instanceof String) {
				// Unlike POST custom content, which is always UTF-8, a String PUT body is encoded
				// with the request's charset.
				hrb.setEntity(new ByteArrayEntity(((String) req.getCustomHttpPostContent()).getBytes(req.getCharset())));
			} else {
				hrb.setEntity(new ByteArrayEntity((byte[]) req.getCustomHttpPostContent()));
			}
		}

		return hrb;
	}

	protected HttpRequestBase setupHttpDelete(HttpReq req) {
		return new HttpDelete(req.getUrl());
	}

	protected String setupHttpGetUrl(HttpReq req) {
		// 取得URL
		String url = req.getUrl();
		// add querys
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (FormParameterNameValuePair formParam : req.getFormParams()) {
			Object value = formParam.getValue();
			if (value instanceof String)
				nvps.add(new BasicNameValuePair(formParam.getName(), (String) value));
		}
		String rlt = URLEncodedUtils.format(nvps, req.getCharset());
		// With no String parameters the URL is returned unchanged, with no trailing "?".
		if (!rlt.isEmpty())
			url += (url.contains("?") ? ("&" + rlt) : ("?" + rlt));
		return url;
	}

	protected void httpAuthentication(HttpClient hc, HttpReq req) throws MalformedURLException {
		String url = req.getUrl();
		// Nothing is configured unless the scheme, user name and password are all present, and an
		// unrecognized scheme name is ignored.
		if (req.getHttpAuthenticate() != null && req.getHttpAuthenticateUserName() != null && req.getHttpAuthenticatePassword() != null) {
			// 凭证只对请求的服务器（主机和端口）有效
			AuthScope scope = new AuthScope(new URL(url).getHost(), new URL(url).getPort());
			String username = req.getHttpAuthenticateUserName();
			String password = req.getHttpAuthenticatePassword();
			if ("BASIC".equalsIgnoreCase(req.getHttpAuthenticate())) {

				// BASIC installs a fresh provider, replacing any proxy credentials set earlier by
				// setHttpProxy; the other schemes add to the existing provider.
				CredentialsProvider cp = new BasicCredentialsProvider();
				UsernamePasswordCredentials upc = new UsernamePasswordCredentials(username, password);
				cp.setCredentials(scope, upc);
				((DefaultHttpClient) hc).setCredentialsProvider(cp);
			} else if ("DIGEST".equalsIgnoreCase(req.getHttpAuthenticate())) {
				UsernamePasswordCredentials upc = new UsernamePasswordCredentials(username, password);
				((DefaultHttpClient) hc).getCredentialsProvider().setCredentials(scope, upc);
			} else if ("NTLM".equalsIgnoreCase(req.getHttpAuthenticate())) {
				URL authUrl = new URL(url);

				String host = authUrl.getHost();
				// The domain defaults to the URL authority, such as "h:8080", unless the user name
				// carries one.
				String domain = authUrl.getAuthority();

				// 用户名形如 domain\\user 时拆分出域
				int i = username.indexOf('\\');
				// For example, "CORP\\alice" gives the domain "CORP" and the user "alice". A
				// leading backslash (i == 0) is not treated as a domain separator.
				if (i > 0) {
					domain = username.substring(0, i);
					username = username.substring(i + 1);
				}

				// Unregistering negotiate leaves NTLM as the scheme the client picks for this
				// host.
				NTCredentials nt = new NTCredentials(username, password, host, domain);
				((DefaultHttpClient) hc).getCredentialsProvider().setCredentials(scope, nt);
				((DefaultHttpClient) hc).getAuthSchemes().register("ntlm", new PlatNTLMSchemeFactory());
				((DefaultHttpClient) hc).getAuthSchemes().unregister("negotiate");
			} else if ("NEGOTIATE".equalsIgnoreCase(req.getHttpAuthenticate())) {
				((DefaultHttpClient) hc).getAuthSchemes().register("ntlm", new PlatNTLMSchemeFactory());
				((DefaultHttpClient) hc).getAuthSchemes().register("negotiate", new NegotiateSchemeFactory());
				// NEGOTIATE registers both factories and uses the URL host and authority as
				// workstation and domain, with no splitting of the user name.
				URL authUrl = new URL(url);
				((DefaultHttpClient) hc).getCredentialsProvider().setCredentials(
						scope,
						new NTCredentials(username, password, authUrl.getHost(), authUrl.getAuthority()));
			}
		}
	}

	/**
	 * Builds the same client shape as createHttpClient(60000, 1800000); the request argument is
	 * not read.
	 */
	public HttpClient initHttpClient(HttpReq req) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(new Scheme("https", 443, new MySSLSocketFactory().getSSLSocketFactory()));

		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(schemeRegistry);
		// Both pool limits are set to Integer.MAX_VALUE, so the number of connections is capped
		// neither overall nor per route.
		cm.setMaxTotal(Integer.MAX_VALUE);
		cm.setDefaultMaxPerRoute(Integer.MAX_VALUE);

		HttpClient hc = new DefaultHttpClient(cm, params);
		// The timeouts are set on params after the client is built; they still take effect because
		// the client keeps this params object.
		hc.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, 60000);
		
		// 30 * 60 * 1000 = 1800000 ms, used as the connect timeout.
		Integer maxActiveTime = 30 * 60 * 1000;// 单位毫秒，30分钟
		HttpConnectionParams.setConnectionTimeout(params, maxActiveTime);
		return hc;
	}

	private void setupCustomReqData(HttpReq req, HttpPost post) throws UnsupportedEncodingException {
		if (req.getCustomHttpPostContent() instanceof String) {
			// String content is always sent as UTF-8 bytes here, regardless of the request
			// charset; any other object is cast to byte[].
			post.setEntity(new ByteArrayEntity(((String) req.getCustomHttpPostContent()).getBytes(Charset.forName("UTF-8"))));
		} else {
			post.setEntity(new ByteArrayEntity((byte[]) req.getCustomHttpPostContent()));
		}
	}

	private String setupApplicationFormUrlencodedReqData(HttpReq req, List<FormParameterNameValuePair> formParams, HttpPost post) throws UnsupportedEncodingException {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (formParams != null)
			for (FormParameterNameValuePair formParam : formParams) {
				Object value = formParam.getValue();
				// A null value becomes "" and is sent as "name="; non-String values such as files
				// are skipped.
				value = value == null ? "" : value;
				if (value instanceof String)
					nvps.add(new BasicNameValuePair(formParam.getName(), (String) value));
			}
		// The same pairs are formatted once as text for the log and once as the entity, so the
		// logged body matches what is sent.
		String reqPostBody = URLEncodedUtils.format(nvps, req.getCharset());
		UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(nvps, req.getCharset());
		post.setEntity(uefe);
		return reqPostBody;
	}

	/**
	 * @param req
	 * @param formParams
	 * @param post
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	private void setupMultipartFormData(HttpReq req, List<FormParameterNameValuePair> formParams, HttpPost post) throws UnsupportedEncodingException, IOException {
		// The defaults are the request charset and BOUNDARY; a custom multipart content type can
		// override either one.
		Charset postCharset = (Charset.forName(req.getCharset()));
		String postBoundary = BOUNDARY;// 默认boundary
		if (getCustomContentType(req) != null) {
			String contentType = getCustomContentType(req);
			String boundary = getBoundaryFromMultipartContenttype(contentType);
			if (boundary != null)
				postBoundary = boundary;
			Charset charset = getCharsetFromMultipartContenttype(contentType);
			if (charset != null)
				postCharset = charset;
		}
		// BROWSER_COMPATIBLE mode writes part headers the way browsers do, using postCharset for
		// field names and file names.
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, postBoundary, postCharset);
		if (formParams != null)
			for (FormParameterNameValuePair formParam : formParams) {
				Object value = formParam.getValue();
				if (value instanceof String) {
					reqEntity.addPart(formParam.getName(), new StringBody((String) value, postCharset));
				} else if (value instanceof FileDataBean) {
					FileDataBean fd = (FileDataBean) value;

					if (fd.getContentType() == null) {
						// As in PUT, the default content type is stored back into the caller's
						// bean.
						fd.setContentType("application/octet-stream");
					}
					if (fd.getDataFilePath() != null) {
						FileBody file = new FileBody(new File(fd.getDataFilePath()), fd.getFilename(), fd.getContentType(), fd.getCharset());
						reqEntity.addPart(formParam.getName(), file);
					} else {
						ByteArrayBody ris = new ByteArrayBody(fd.getData(), fd.getContentType(), fd.getFilename(), fd.getCharset());
						reqEntity.addPart(formParam.getName(), ris);
					}
				}

			}
		// 未自定义ContentType时，去掉multipart/form-data请求头中的charset
		if (getCustomContentType(req) == null) {
			String reqEntityContentType = reqEntity.getContentType().getValue();
			// Only a generated multipart/form-data header that contains "charset" after position 0
			// is rewritten, and the entity keeps its own boundary.
			if (reqEntityContentType != null && reqEntityContentType.indexOf("multipart/form-data") >= 0 && reqEntityContentType.indexOf("charset") > 0)
				post.setHeader("Content-Type", removeCharsetFromContentType(reqEntityContentType));
		}
		post.setEntity(reqEntity);

	}

	/**
	 * The proxy is set on the shared client, so an absent proxy bean must clear the previous one;
	 * otherwise a reused client would keep routing through it.
	 */
	private void setHttpProxy(HttpClient hc, HttpProxyBean httpProxyBean) {
		if (hc == null)
			return;
		if (httpProxyBean == null) {
			((DefaultHttpClient) hc).getParams().removeParameter("http.route.default-proxy");
			return;
		}
		((DefaultHttpClient) hc).getParams().setParameter("http.route.default-proxy", new HttpHost(httpProxyBean.getHost(), httpProxyBean.getPort()));
		// Proxy credentials install a new provider scoped to the proxy host and port;
		// httpAuthentication runs afterward and, except for BASIC, adds to this provider.
		if (httpProxyBean.getUsername() != null) {
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(httpProxyBean.getUsername(), httpProxyBean.getPassword());
			credsProvider.setCredentials(new AuthScope(httpProxyBean.getHost(), httpProxyBean.getPort()), creds);
			((DefaultHttpClient) hc).setCredentialsProvider(credsProvider);
		}

	}

	/**
	 * Every header is copied in server order, including repeated names, into a new list that
	 * replaces the response's list.
	 */
	private void setupRspHeaders(HttpRsp rsp, Header[] headers) {
		List<HttpHeader> headerList = new ArrayList<HttpHeader>();
		for (Header header : headers) {
			HttpHeader httpheadr = new HttpHeader(header.getName(), header.getValue());
			headerList.add(httpheadr);
		}
		rsp.setHeaders(headerList);
	}

	/*** *************************** test & log **************************** */
	String dumpHttpRequest(HttpRequestBase requestBase, HttpResponse response, String reqPostBody, String reqCharset) {
		StringBuilder logSB = new StringBuilder();
		// The path and query come from the request URI, so the logged line reflects the URL after
		// processUrl and any GET parameters.
		String reqPath = requestBase.getURI().getPath();
		String reqQuery = requestBase.getURI().getQuery();
		String pathQuery = reqPath + (reqQuery == null || reqQuery.isEmpty() ? "" : "?" + reqQuery);
		// The port is appended only when it is explicit.
		String reqHost = requestBase.getURI().getHost() + ":" + (requestBase.getURI().getPort() == -1 ? "" : "" + requestBase.getURI().getPort());

		logSB.append("\r\n");
		logSB.append("====================  执行HTTP请求  ====================");
		logSB.append("\r\n");
		// Anything that is not GET, PUT or DELETE is labelled POST.
		if (requestBase instanceof HttpGet) {
			logSB.append("GET ");
		} else if (requestBase instanceof HttpPut) {
			logSB.append("PUT ");
		} else if (requestBase instanceof HttpDelete) {
			logSB.append("DELETE ");
		} else {
			logSB.append("POST ");
		}
		logSB.append(pathQuery == null ? "/" : pathQuery);
		logSB.append(" " + requestBase.getProtocolVersion());
		logSB.append("\r\n");
		logSB.append("Host: ");
		logSB.append(reqHost);
		logSB.append("\r\n");
		Header[] reqHeaders = requestBase.getAllHeaders();
		for (Header header : reqHeaders) {
			logSB.append(header.getName());
			logSB.append(": ");
			logSB.append(header.getValue());
			logSB.append("\r\n");
		}
		if (reqPostBody != null) {
			logSB.append("\r\n");
			logSB.append(reqPostBody);
			logSB.append("\r\n");
		}

		int statusCode = response.getStatusLine().getStatusCode();
		logSB.append("\r\n");
		// The status line reuses the request's protocol version, not the one the server answered
		// with.
		logSB.append(requestBase.getProtocolVersion() + " ");
		logSB.append(statusCode);
		logSB.append("\r\n");
		Header[] rspHds = response.getAllHeaders();
		for (Header header : rspHds) {
			logSB.append(header.getName());
			logSB.append(": ");
			String value = header.getValue();
			if ("Content-Disposition".equalsIgnoreCase(header.getName())) {
				try {
					// The header value's ISO-8859-1 bytes are reinterpreted in reqCharset for
					// display only; on an unknown charset the raw value is logged.
					value = new String(value.getBytes("iso-8859-1"), reqCharset);
				} catch (UnsupportedEncodingException e) {
					logger.error("不支持的编码类型：" + reqCharset, e);
				}
			}
			logSB.append(value);
			logSB.append("\r\n");
		}

		logSB.append("====================  完成  ====================");
		logSB.append("\r\n");

		return logSB.toString();
	}

	/**
	 * Used by processUrl and the URL helpers whenever the request charset is null.
	 */
	private String defaultCharset = "GB18030";// 默认编码方式

	private String processUrl(String url, String charset) throws MalformedURLException {
		// Decoding before encoding keeps an already-encoded URL from being encoded twice; for
		// example, "%20" would otherwise become "%2520".
		charset = charset == null ? defaultCharset : charset;

		// 先解码再编码
		url = urlDecode(url, charset);

		// 将URL按charset编码
		url = urlEncode(url, charset);

		// 判断URL是否file，变换'\' 为 '/'
		url = checkUrlFile(url);

		return url;
	}

	/**
	 * 处理URL解码
	 * 
	 * @param url
	 * @param charset
	 * @return
	 */
	private String urlDecode(String url, String charset) {
		// Any failure is logged and the URL is returned as it was before the failing step.
		try {
			if (null == url)
				return url;
			charset = charset == null ? defaultCharset : charset;
			// ***********************
			// * 解决'+'号解码问题
			// ***********************
			url = url.replace("+", "gaea_plus");
			// 编码的&、=、+是参数值的一部分，不解码，编码后由urlEncode恢复
			url = url.replaceAll("(?i)%26", "gaea_amp").replaceAll("(?i)%3D", "gaea_equals").replaceAll("(?i)%2B", "gaea_encodedplus");
			int bfLength = url.length(); // URL解码前长度
			// ***********************
			// * URL解码
			// ***********************
			String afurl = URLDecoder.decode(url, charset);
			int afLength = afurl.length(); // URL解码后长度
			// A changed length means at least one escape was decoded; equal length means nothing
			// was decoded, so the string is kept as is.
			if (bfLength != afLength) {
				url = afurl;
			}
			// ***********************
			// * 恢复解码前本身存在的加号
			// ***********************
			url = url.replace("gaea_plus", "+");

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return url;
	}

	/**
	 * 处理URL编码
	 * 
	 * @param url
	 * @param charset
	 * @return
	 */
	private String urlEncode(String url, String charset) {
		if (null == url) {
			return url;
		}
		charset = charset == null ? defaultCharset : charset;
		// ***********************************************
		// * 切取端点，包含协议、路径(带文件名)、参数
		// ***********************************************
		String schema = "";
		// The matched scheme is removed before encoding and re-added in lower case, so its "://"
		// is not percent-encoded.
		Pattern p = Pattern.compile("^http://|ftp://|https://|sftp://", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(url);
		if (m.find()) {
			schema = m.group();
		}
		// ***********************
		// * 存储部分原有URL字符
		// ***********************
		url = url.replace(" ", "gaea_space");
		// Spaces and plus signs are parked as placeholders so that URLEncoder, which turns a space
		// into "+", cannot confuse them.
		url = url.replace("+", "gaea_plus");

		// ***********************
		// * 去掉端点，编码中，
		// * 端点会被编码，导致URL错误
		// ***********************
		url = url.substring(schema.length());

		/** ***************************
		 * 切割URL参数
		 ***************************** */
		int i = url.indexOf('?');
		String urlPath = null;
		String urlQuery = null;
		// The query splits at the first "?" after the scheme; i > 0 means a leading "?" is treated
		// as part of the path.
		if (i > 0) {
			urlPath = url.substring(0, i);
			urlQuery = url.substring(i + 1);
			// ***********************
			// * 参数编码
			// ***********************
			StringBuffer sb = new StringBuffer();
			try {
				String[] pgs = urlQuery.split("&");
				for (String pg : pgs) {
					int j = pg.indexOf("=");
					if (j > 0) {
						// The name and the value are encoded separately so the "=" between them
						// survives. For example, "q=agaea_spaceb" stays the same, since letters
						// and underscores are not escaped, and later becomes "q=a%20b".
						pg = URLEncoder.encode(pg.substring(0, j), charset) + "=" + URLEncoder.encode(pg.substring(j + 1), charset);
					} else {
						pg = URLEncoder.encode(pg, charset);
					}
					sb.append(pg);
					sb.append("&");
				}

				// 处理尾部因&引起的空白
				String tempQuery = sb.toString();
				// Every pair gets a trailing "&", which is removed unless the original query also
				// ended with "&".
				if (urlQuery.endsWith("&")) {
					urlQuery = tempQuery;
				} else {
					urlQuery = tempQuery.substring(0, tempQuery.length() - 1);
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		} else {
			urlPath = url;
		}

		// ***********************
		// * URLPATH编码
		// ***********************

		// 反斜杠统一转换为正斜杠
		urlPath = urlPath.replace("\\", "/");

		// ***********************
		// * Windows环境,盘符保存
		// ***********************
		urlPath = urlPath.replaceFirst(":", "gaea_colon");
		// String.split drops trailing empty segments, which is why a trailing slash is restored
		// below from urlPath.endsWith. For example, "host/a/" splits into [host, a] and is rebuilt
		// as "host/a/".
		String[] paths = urlPath.split("/");
		StringBuffer sb = new StringBuffer();
		for (String path : paths) {
			try {
				// An encoding failure logs the error and drops that segment while keeping its "/".
				sb.append(URLEncoder.encode(path, charset));
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			sb.append("/");
		}
		// 处理尾部因"/"引起的空白
		String tempPath = sb.toString();
		if (urlPath.endsWith("/")) {
			urlPath = tempPath;
		} else {
			urlPath = tempPath.substring(0, tempPath.length() - 1);
		}

		// ***********************
		// * URL编码
		// ***********************
		url = schema.toLowerCase() + urlPath + (urlQuery == null ? "" : ("?" + urlQuery));

		// ***********************
		// * 恢复源URL字符
		// ***********************
		url = url.replace("gaea_plus", "+");
		// Placeholders are restored last. A parked space becomes "%20", a literal "+" stays "+",
		// and the encoded &, = and + return to their escapes, so "a+bgaea_ampc d" ends as
		// "a+b%26c%20d".
		url = url.replace("gaea_space", "%20");
		url = url.replace("gaea_colon", ":");
		url = url.replace("gaea_amp", "%26").replace("gaea_equals", "%3D").replace("gaea_encodedplus", "%2B");
		return url;
	}

	@Override
	public void update(Observable observable, Object arg) {
		// Called by the observable manager, possibly from another thread, while execute is
		// blocking. The abort makes that call fail, and processHttpRequest's finally then
		// deregisters this observer.
		if(null!=requestBase){
			requestBase.abort();
		}
	}
	/**
	 * Both timeouts are in milliseconds. The https scheme uses the socket factory from
	 * MySSLSocketFactory, and the pool is unbounded both overall and per route.
	 */
	public static HttpClient createHttpClient(int soTimeOut, int connectionTimeOut) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(new Scheme("https", 443, new MySSLSocketFactory().getSSLSocketFactory()));

		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(schemeRegistry);
		cm.setMaxTotal(Integer.MAX_VALUE);
		cm.setDefaultMaxPerRoute(Integer.MAX_VALUE);

		HttpClient hc = new DefaultHttpClient(cm, params);
		// The compatibility cookie policy is set on the client's own params; the timeouts go into
		// the same params object, which the client keeps.
		hc.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, soTimeOut);// 单位毫秒
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeOut);// 单位毫秒
		return hc;
	}
	public static HttpClient createHttpClient() {
		// The defaults give a 60000 ms read timeout and a 30 * 60 * 1000 = 1800000 ms connect
		// timeout.
		return createHttpClient(60000,30 * 60 * 1000);
	}
}
