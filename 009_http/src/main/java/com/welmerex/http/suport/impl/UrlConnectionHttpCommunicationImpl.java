/*
 * Sends HTTP requests through java.net.HttpURLConnection and turns the replies into HttpRsp
 * objects. processHttpRequest drives everything: it adds GET parameters to the URL, checks the
 * optional cache manager, opens and connects the connection (setupConnection sets method, timeout
 * and headers), writes any POST or PUT body, and then copies the reply under a size cap. Markup,
 * JSON and script replies are kept in memory; every other type goes to a temporary file. Redirects
 * are followed by autoRedirect, which builds a new GET request and calls processHttpRequest again,
 * counting nesting in redirectDepth. The connection in use is held in the conn field so update()
 * can disconnect it, and each nested call overwrites that field.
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

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * java.net.HttpURLConnection实现器
 */
public class UrlConnectionHttpCommunicationImpl extends AbstractHttpCommunicationImpl  {

	
	private static Logger logger = Logger.getLogger(UrlConnectionHttpCommunicationImpl.class);
	
	/**
	 * Kept as a field rather than a local so update() can disconnect it from outside. Each nested
	 * redirect call reassigns it, so after a redirect it holds the last hop's connection.
	 */
	private HttpURLConnection conn;
		
	/**
	 * Optional. When it is set and the request has a single-dialogue id, this instance is
	 * registered as an observer for the length of processHttpRequest, so a notification can reach
	 * update().
	 */
	HttpObservableManager  httpobservablemanager=null;
	
	public HttpObservableManager getHttpobservablemanager() {
		return httpobservablemanager;
	}

	public void setHttpobservablemanager(
			HttpObservableManager httpobservablemanager) {
		this.httpobservablemanager = httpobservablemanager;
	}

	private static final String DASH_DASH = "--";

	/**
	 * Written after the last boundary line, so the multipart body ends with "--boundary--" and a
	 * CRLF, which is the closing delimiter form.
	 */
	private static final byte[] DASH_DASH_BYTES = new byte[] {
		(byte) '-', (byte) '-'
	};

	/**
	 * Line terminator used after every multipart header line and around every part.
	 */
	private static final byte[] CRLF = new byte[] { 
		(byte) '\r', 
		(byte) '\n'
	};
	
	
	/**
	 * Charset for the fixed ASCII parts of multipart bodies, such as header keywords and boundary
	 * lines. Field names, file names and values use the part charset instead.
	 */
	public static final String ENCODING = "ISO-8859-1";
	
	
	/**
	 * The connect loop runs while retry is 0 through 10, so a BindException can be met up to 11
	 * times before it is rethrown.
	 */
	private static final int MAX_CONN_RETRIES = 10;

	private static final int MAX_REDIRECTS = 20;

	/** 当前自动重定向的层数 */
	private int redirectDepth = 0;
	

	/**
	 * 处理HTTP请求
	 * 
	 * @param httpReq
	 * @return
	 * @throws UnSupportedHttpMethodException 
	 * @throws UnSupportedHttpEnctypeException 
	 * @throws OutofMaxDownloadSizeHttpException 
	 * @throws MalformedURLException 
	 * @throws ClientProtocolException 
	 * @throws UnsupportedEncodingException 
	 * @throws IOException 
	 */
	@Override
	public IHttpRsp processHttpRequest(IHttpReq httpReq) throws UnSupportedHttpMethodException, UnSupportedHttpEnctypeException, OutofMaxDownloadSizeHttpException, MalformedURLException, ClientProtocolException, UnsupportedEncodingException, IOException {
		// Collects the request body text only for the log built by dumpHttpRequest. PUT, binary
		// custom and multipart bodies leave it empty.
		StringBuffer reqBodyBuff = new StringBuffer();
		
		HttpReq req = (HttpReq)httpReq;
		
		HttpRsp rsp = new HttpRsp();
		HttpRspDataBean httpRspData = new HttpRspDataBean();
		rsp.setHttpRspData(httpRspData);
		//校验URL
		URL url = new URL(checkUrlFile(req.getUrl()));
		//拼装get参数
		boolean pathencoding = true;
		// For GET requests, the String form parameters are encoded into the query here, before the
		// cache is consulted. Other methods keep the URL unchanged.
		String path = parseArguments(req, url,pathencoding);
		url = new URL(path);
		
		
		// Records each header this class sets on the connection, so dumpHttpRequest can print them
		// after the exchange.
		List<HttpHeader> requestHeaders = new ArrayList<HttpHeader>();
		conn = null;
		OutputStream out = null;
		
		// A cache hit returns from inside the try, so the finally block still runs with conn and
		// out both null. disconnect and the null check on out allow for that.
		try {
			
			//查找缓存
			if(null!=httpCacheManager){
				IHttpRsp httpRspCache = httpCacheManager.getHttpRspCache(req.getRequestKey());
				if (null!=httpRspCache){
                    return httpRspCache;			
				}
			}
			

			int retry = 0;
			// Only BindException is retried: the half-built connection is disconnected, and the
			// next pass builds a new one and registers the observer again. Any other IOException
			// is logged and rethrown at once. On success, break leaves the loop with conn
			// connected.
			while(retry<=MAX_CONN_RETRIES){
				try {
					conn = setupConnection(req, url, requestHeaders);
					//注册消息监听器
					if(null!=httpobservablemanager&&null!=req.getSingleDialogueId()){
						httpobservablemanager.addObserver(req.getSingleDialogueId(), this);
					}
					conn.connect();
					break;
				} catch (BindException e) {
					//端口绑定异常，重试
					if (retry>=MAX_CONN_RETRIES){
						logger.error("连续"+retry+"次重试，无法创建连接，"+e);
						throw e;
					}
					logger.info("建链异常，重试");
					if(conn!=null){
						conn.disconnect();
					}
					retry++;
					continue;
					
				} catch (IOException e) {
					logger.error("创建连接失败",e);
					throw e;
				}
			}
			

			// The body is written after connect and before any response accessor is called.
			// Methods are matched case-insensitively, and methods other than POST and PUT send no
			// body.
			if("POST".equalsIgnoreCase(req.getMethod())){
				sendHttpPost(req, reqBodyBuff, conn);
			}
			if("PUT".equalsIgnoreCase(req.getMethod())){
				sendHttpPut(req, reqBodyBuff, conn);
			}
			
			// getContentLength returns -1 when the reply has no usable Content-Length, so such
			// replies pass this early check and are limited only while streaming in readResponse.
			long contentLength = conn.getContentLength();
			
			// getMaxdownloadsize is in megabytes: a value of 5 gives 5 * 1024 * 1024 = 5,242,880
			// bytes. The long literals make the product long.
			if(contentLength>req.getMaxdownloadsize()*1024l*1024l){
				throw new OutofMaxDownloadSizeHttpException("超过最大下载控制流量");
			}

			
			// Negative codes (HttpURLConnection reports -1 for a reply it cannot read as HTTP) and
			// 505 become IOException. Every other code, including other 4xx and 5xx, continues as
			// a normal response.
			int responseCode = conn.getResponseCode();
			
			//响应码小于0作异常处理
			if(responseCode<0){
				throw new IOException("HTTP请求响应异常，状态码："+responseCode);
			}
			//505作异常处理
			if(responseCode==505){
				throw new IOException("HTTP版本不支持，请求地址：" + req.getUrl());
			}
			// The log text is built for every request, even when dumping is off. It must come
			// after getResponseCode because it prints the status and response headers.
			String reqLOG = dumpHttpRequest(conn, requestHeaders, reqBodyBuff.toString(), req.getCharset());

			if(req.isDumpCommunicationDetail()){
				logger.info(reqLOG);
			}

			// Only 301, 302 and 303 count as redirects. With auto-redirect on, the result of the
			// followed chain replaces this response. Otherwise only the flag and the Location
			// value are recorded on rsp, and the redirect body is still read below.
			if(isRedirect(responseCode)){//检测重定向状态
				if(req.isAutoRedirect()){//是否自动重定向
					IHttpRsp redirectRsp = autoRedirect(req,conn);//自动重定向
					// A null result means Location was missing or not an absolute http/https URL.
					// Processing then carries on with this 3xx reply as an ordinary response.
					if(null!=redirectRsp) return redirectRsp;
				}else{
					rsp.setRedirect(true);
					rsp.setRedirectLocation(getLocaionHeader(conn));
				}
			}

			
			rsp.setStatusCode(responseCode);
			
			//条件get命中
			if(responseCode==304&&(null!=httpCacheManager)){
				// On a 304, a cached copy is returned when the cache has one. Otherwise the empty
				// 304 reply goes through the normal path.
				IHttpRsp notModifiedRsp = httpCacheManager.getNotModifiedHttpRspCache(req.getRequestKey());
				if(null!=notModifiedRsp) return notModifiedRsp;
			}
			
			// Content-Disposition is parsed with the request charset. The branch below tests the
			// content type held by httpRspData after setupRspContentType.
			String contentDisposition = conn.getHeaderField("Content-Disposition");
			if(contentDisposition!=null)	setupRspContentDisposition(httpRspData, new HttpHeader("Content-Disposition", contentDisposition),req.getCharset());
			String contentType = conn.getContentType();
			if (contentType != null) setupRspContentType(httpRspData,new HttpHeader("Content-Type", contentType));
			String httpTempFilePath = null;
			
			// The body is kept in memory only when the content type equals one of the listed
			// markup, JSON or script types, ignoring case. Any other type, including none, is
			// streamed to a file named by a random UUID. The file goes under the request's temp
			// directory, or getTempPath() when that is null, and the response is then flagged as
			// an attachment with that path.
			if((!"text/html".equalsIgnoreCase(httpRspData.getContentType())
					&&!"application/xhtml+xml".equalsIgnoreCase(httpRspData.getContentType())
					&&!"text/xml".equalsIgnoreCase(httpRspData.getContentType())
					&&!"application/xml".equalsIgnoreCase(httpRspData.getContentType())
					&&!"application/json".equalsIgnoreCase(httpRspData.getContentType())
					&&!"application/x-json".equalsIgnoreCase(httpRspData.getContentType())
					&&!"text/x-json".equalsIgnoreCase(httpRspData.getContentType())
					&&!"text/x-javascript".equalsIgnoreCase(httpRspData.getContentType())
					&&!"application/x-javascript".equalsIgnoreCase(httpRspData.getContentType())
					&&!"application/uixml+xml".equalsIgnoreCase(httpRspData.getContentType()))){
				if(req.getTempFilePath()!=null){
				   httpTempFilePath = req.getTempFilePath() + "/"+ UUID.randomUUID().toString();
				}else{
					httpTempFilePath = getTempPath() + "/"+ UUID.randomUUID().toString();	
				}

				File httpTempFile = new File(httpTempFilePath);
				// Missing parent directories are created so the FileOutputStream below does not
				// fail on a new temp path.
				if(!httpTempFile.getParentFile().exists()){
					httpTempFile.getParentFile().mkdirs();
				}
				out = new FileOutputStream(httpTempFilePath);
			
				// The same megabyte limit is applied again while copying, since the header check
				// above cannot see bodies without a Content-Length.
				readResponse(conn,out,req.getMaxdownloadsize()*1024l*1024l);		
				httpRspData.setDataFilePath(httpTempFilePath);
				httpRspData.setAttachment(true);
				
			}else{
				out = new ByteArrayOutputStream();
				
				readResponse(conn,out,req.getMaxdownloadsize()*1024l*1024l);		
				httpRspData.setData(((ByteArrayOutputStream)out).toByteArray());
			}
			
			// Headers are copied after the body. The cache manager then receives the connection
			// and the finished rsp.
			setupRspHeader(rsp, conn);
			
			// 保存缓存
			if(null!=httpCacheManager) httpCacheManager.saveDetails(conn, req.getRequestKey(), rsp);

			return rsp;
		} finally {
			//注销消息监听器
			if(null!=httpobservablemanager&&null!=req.getSingleDialogueId()){
				// This cleanup runs on every exit path: the observer is unregistered, the
				// connection now in conn is disconnected, and the file or memory stream is closed.
				httpobservablemanager.removeObsever(req.getSingleDialogueId());
			}
			
			disconnect(conn);	
			
			if(out!=null)  out.close();
		}
	}

	/**
	 * Adds the caller's headers first. It then fills in Content-Type and Referer only when the
	 * caller did not set them, and last passes conn and requestHeaders to the cache manager. Each
	 * header set here is also appended to requestHeaders for the log.
	 */
	protected void setupHttpRequestHeader(HttpURLConnection conn, HttpReq req, List<HttpHeader> requestHeaders) {
		if(req.getHeaders()!=null){
			for(HttpHeader header:req.getHeaders()){
				conn.addRequestProperty(header.getName(), header.getValue());
				requestHeaders.add(new HttpHeader(header.getName(), header.getValue()));
			}
		}
		if(conn.getRequestProperty("Content-Type")==null){
			setDefaultContentType(conn, req, requestHeaders);
		}
		if(null!=req.getRefererUrl() && conn.getRequestProperty("Referer")==null){
			conn.addRequestProperty("Referer", req.getRefererUrl());
			requestHeaders.add(new HttpHeader("Referer", req.getRefererUrl()));
		}

		if(null!=httpCacheManager) httpCacheManager.setHeaders(conn, req.getRequestKey(), requestHeaders);
		
	}
	
	/**
	 * Sets a body type only for POST. Custom content is sent as application/octet-stream, enctype
	 * 2 as multipart with a fixed boundary, and any other enctype as
	 * application/x-www-form-urlencoded.
	 */
	private void setDefaultContentType(HttpURLConnection conn, HttpReq req, List<HttpHeader> requestHeaders) {
		if(!"POST".equalsIgnoreCase(req.getMethod())){
			return;
		}
		if("POST".equalsIgnoreCase(req.getMethod())&&req.isCustomReq()&&(req.getCustomHttpPostContent()!=null)){
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			requestHeaders.add(new HttpHeader("Content-Type", "application/octet-stream"));
			return ;
		}
		// Without a caller Content-Type, setupMultipartFormData writes the body with the BOUNDARY
		// constant. That constant and this header boundary must agree for the server to split the
		// parts.
		if (req.getEnctype()==2) {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------7d159c1302d0y0");
			requestHeaders.add(new HttpHeader("Content-Type", "multipart/form-data; boundary=---------------------------7d159c1302d0y0"));
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			requestHeaders.add(new HttpHeader("Content-Type", "application/x-www-form-urlencoded"));
		}
	}
	
	/**
	 * The timeout is given in seconds and converted: 30 becomes setReadTimeout(30000). Zero or
	 * negative values leave the connection's default read timeout.
	 */
	protected void setupSoTimeout(HttpURLConnection conn, HttpReq req) {
		if ((req.getWaitSocketResponseTimeOut() > 0)) {
			conn.setReadTimeout(req.getWaitSocketResponseTimeOut() * 1000);
		}
	}

	/**
	 * Copies every response header value as its own HttpHeader, so a header sent twice, such as
	 * Set-Cookie, appears twice.
	 */
	protected void setupRspHeader(HttpRsp rsp, HttpURLConnection conn) {
		
		Map<String, List<String>> headers = conn.getHeaderFields();
		for (String key : headers.keySet()) {
			final List<String> values = headers.get(key);
			for(String value:values){
				// HttpURLConnection stores the status line under a null key, and that entry is
				// skipped here.
				if(key!=null){
					HttpHeader header = new HttpHeader(key, value);
					rsp.getHeaders().add(header);
				}
			}
		}
	}

	/**
	 * 307 and 308 are not listed, so those replies are handled as ordinary responses.
	 */
	protected boolean isRedirect(int responseCode) {
		Integer[] redirectCodes = { 301, 302, 303 };
		for (int i = 0; i < redirectCodes.length; i++) {
			if (redirectCodes[i] == responseCode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens, without connecting, a connection either directly or through the request's proxy, then
	 * applies method, read timeout and headers. It is called again for every bind retry.
	 */
	protected HttpURLConnection setupConnection(HttpReq req, URL u, List<HttpHeader> requestHeaders) throws IOException {
		HttpProxyBean proxyBean = req.getHttpProxyBean();
		HttpURLConnection conn;
		if(proxyBean != null){
			conn = openConnectionWithProxy(u,proxyBean);
		}else{
			conn = (HttpURLConnection) u.openConnection();
		}	
		
		// 手工处理HTTP重定向，故关闭HttpURLConnection的自动跳转
        conn.setInstanceFollowRedirects(false);
		// setRequestMethod rejects method names it does not know, and it matches them
		// case-sensitively against upper-case names, hence toUpperCase.
		conn.setRequestMethod(req.getMethod().toUpperCase());
		setupSoTimeout(conn, req);
		// Output is enabled for every method so sendHttpPost and sendHttpPut can call
		// getOutputStream, which HttpURLConnection refuses otherwise.
		conn.setDoOutput(true);
		setupHttpRequestHeader(conn, req, requestHeaders);
		return conn;
	}
	
	/**
	 * Routes through an HTTP proxy at the bean's host and port. When a username is set, a Basic
	 * Proxy-Authorization header carries base64 of "username:password" encoded as GBK. Any CRLF
	 * the encoder inserts is removed so the header stays on one line.
	 */
	private HttpURLConnection openConnectionWithProxy(URL u, HttpProxyBean proxyBean) throws IOException {
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyBean.getHost(), proxyBean.getPort()));
		HttpURLConnection conn = (HttpURLConnection) u.openConnection(proxy);
		
		if(proxyBean.getUsername()!=null){
			String proxyAuthStr = proxyBean.getUsername()+":"+proxyBean.getPassword();
			String authInfo = "Basic " + Base64.encodeBase64String(proxyAuthStr.getBytes(Charset.forName("GBK")));
			conn.setRequestProperty("Proxy-Authorization", authInfo.replace("\r\n", ""));
		}
		return conn;
	}

	/**
	 * Picks the stream to copy. Content-Length 0 gives an empty stream. Otherwise it uses the
	 * body, wrapped in GZIPInputStream when Content-Encoding is exactly "gzip". getInputStream
	 * throws IOException for error statuses such as 404, so the error stream is used instead, or
	 * an empty stream when there is none. This lets error bodies reach the response as well.
	 */
	protected void readResponse(HttpURLConnection conn, OutputStream out, long maxFileSize) throws OutofMaxDownloadSizeHttpException, IOException {
		InputStream in;
		int contentLength = conn.getContentLength();
		if(contentLength==0)		{
			in = new ByteArrayInputStream(new byte[]{});
		}
		else{
			boolean gzipped = "gzip".equals(conn.getContentEncoding());
			try {
				if (gzipped)
					in = new BufferedInputStream(new GZIPInputStream(conn.getInputStream()));
				else
					in = new BufferedInputStream(conn.getInputStream());
			} catch (IOException e) {
				InputStream errorStream = conn.getErrorStream();
				if (errorStream == null){
					in = new ByteArrayInputStream(new byte[]{});
				}
				else{
					if (gzipped)
						in = new BufferedInputStream(new GZIPInputStream(errorStream));
					else
						in = new BufferedInputStream(errorStream);
				}
			} catch (Exception e) {
				logger.error("读取响应失败", e);
				in = new BufferedInputStream(conn.getErrorStream());
			}
		}
		readResponse(in, out,maxFileSize);
	}

	/**
	 * 读取输入流并写入输出流，超出下载限制时抛出异常
	 * 
	 * @param in
	 * @param out
	 * @param maxFileSize
	 * @throws IOException
	 * @throws OutofMaxDownloadSizeHttpException 
	 */
	protected void readResponse(InputStream in, OutputStream out, long maxFileSize) throws OutofMaxDownloadSizeHttpException, IOException {
		// Copies in 8 KB chunks and counts the bytes written. The limit is checked after each
		// write, so up to one chunk past it may already be in out. With maxFileSize 10000, the
		// first read of 8192 passes and the second brings the total to 16384, which throws. The
		// input is always closed; the output is only flushed, because the caller closes it.
		final byte[] readBuffer = new byte[8192];
		long readedFileSize=0;
		int bytesRead = 0;
		try {
			while ((bytesRead = in.read(readBuffer)) > -1) {
				out.write(readBuffer, 0, bytesRead);
				readedFileSize += bytesRead;
				if (readedFileSize > maxFileSize) {
					// 超出下载限制，直接退出
					throw new OutofMaxDownloadSizeHttpException("超过最大下载控制流量");
				}
			}
		} finally {
			if (in != null){
				in.close();
			}
			if (out != null) {
				out.flush();
			}
		}
	}
	

    /**
     * POST请求
     * 
     * @param req
     * @param reqBodyBuff
     * @param connection
     * @throws UnSupportedHttpEnctypeException 
     * @throws IOException 
     */
    protected void sendHttpPost(HttpReq req,StringBuffer reqBodyBuff,HttpURLConnection connection) throws UnSupportedHttpEnctypeException, IOException {
		// Writes the POST body and closes the output stream. Custom content comes first: a String
		// is encoded with the request charset and kept for the log, while a byte[] is sent as is
		// and not logged. Otherwise enctype 1 sends url-encoded fields, 2 sends multipart, and any
		// other value throws UnSupportedHttpEnctypeException.
		OutputStream out = connection.getOutputStream();
		
		String reqPostBody = null;
		try {
			List<FormParameterNameValuePair> formParams = req.getFormParams();
			if(req.isCustomReq() && req.getCustomHttpPostContent()!=null){
				if(req.getCustomHttpPostContent() instanceof String){
					out.write(((String)req.getCustomHttpPostContent()).getBytes(req.getCharset()));
					reqPostBody = (String)req.getCustomHttpPostContent();
				}
				else
					out.write((byte[])req.getCustomHttpPostContent());
			}else{
				if (req.getEnctype()==1) {
					reqPostBody = setupApplicationFormUrlencodedReqData(req,
							formParams, out);

				} else if (req.getEnctype()==2) {
					setupMultipartFormData(req, formParams, out);
				} else {
					throw new UnSupportedHttpEnctypeException(
							"HTTP请求POST编码类型不被支持");
				}
			}
			if (reqPostBody != null) {
				reqBodyBuff.append(reqPostBody);
			}
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}
    
    
    /**
     * PUT请求
     * 
     * @param req
     * @param reqBodyBuff
     * @param connection
     * @throws UnSupportedHttpEnctypeException 
     * @throws IOException 
     */
    protected void sendHttpPut(HttpReq req,StringBuffer reqBodyBuff,HttpURLConnection connection) throws UnSupportedHttpEnctypeException, IOException {
    	
		// Writes a PUT body. Custom content is handled as in POST. Otherwise only the first form
		// parameter holding a FileDataBean is sent, read from its file path when set, else from
		// its in-memory data. String fields are ignored and nothing is added to reqBodyBuff.
		OutputStream out = connection.getOutputStream();
		FileInputStream fis = null;
		try {
			if(req.isCustomReq() && req.getCustomHttpPostContent()!=null){
				if(req.getCustomHttpPostContent() instanceof String)
					out.write(((String)req.getCustomHttpPostContent()).getBytes(req.getCharset()));
				else
					out.write((byte[])req.getCustomHttpPostContent());
			}else{
				List<FormParameterNameValuePair> params = req.getFormParams();
				// 只发送第一个文件参数
				for (FormParameterNameValuePair fnv:params) {
					Object value = fnv.getValue();
					if(value instanceof FileDataBean){
						FileDataBean fd = (FileDataBean)value;
						// The default is set on the caller's bean itself, so the change remains
						// after the call. This method writes no Content-Type of its own.
						if(fd.getContentType()==null){
							fd.setContentType("application/octet-stream");
						}
						if(fd.getDataFilePath()!=null){
							fis = new FileInputStream(fd.getDataFilePath());
							byte[] b = null;
							do {
								b = new byte[fis.available() > 1024 ? 1024 : fis.available()];
								fis.read(b);
								out.write(b);
							} while (fis.available() > 0);
						}else{
							out.write(fd.getData());
						}
						// Stops after the first file, so any later FileDataBean parameters are not
						// sent.
						break;
					}
				}
			}

		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
			if (fis != null) {
				fis.close();
			}
		}
	}
    

	/**
	 * 断开连接
	 * 
	 * @param conn
	 */
	protected void disconnect(HttpURLConnection conn) {
		// Accepts null so finally blocks can call it when no connection was ever opened.
		if (conn != null)
			conn.disconnect();
	}


    /**
     * 拼装HTTP寻址参数
     * 
     * @param req
     * @param url
     * @param isEncoding
     * @return
     * @throws UnsupportedEncodingException 
     */
    protected String parseArguments(HttpReq req,URL url,boolean isEncoding) throws UnsupportedEncodingException{
		String contentEncoding = req.getCharset();//编码方式
		List<FormParameterNameValuePair> parames = req.getFormParams();
		StringBuffer sb = new StringBuffer();
		String path = url.getFile();
		int index = path.indexOf('?');
		sb.append(url.toString());
		if(parames.size()>0&&"GET".equalsIgnoreCase(req.getMethod())){
			StringBuffer queryBuff = new StringBuffer();
			for (FormParameterNameValuePair parame : parames) {
				Object paramValue = parame.getValue();
				if(paramValue instanceof String){
					queryBuff.append(URLEncoder.encode(parame.getName(), contentEncoding));
					queryBuff.append("=");
					queryBuff.append(URLEncoder.encode((String)paramValue, contentEncoding));
					queryBuff.append("&");
				}
			}
			if(index <= -1){
				sb.append("?");
				// The loop leaves a trailing &, which is cut off by keeping all but the last
				// character.
				sb.append(queryBuff.substring(0,queryBuff.length()-1));
			}
			else{
				sb.append("&");
				sb.append(queryBuff.substring(0,queryBuff.length()-1));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 拼装POST消息请求
	 * 
	 * @param req
	 * @param formParams
	 * @param out
	 * @return
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 */
	private String setupApplicationFormUrlencodedReqData(HttpReq req,List<FormParameterNameValuePair> formParams, OutputStream out)throws IOException, UnsupportedEncodingException {
		// Null values become empty strings and non-String values are dropped. URLEncodedUtils
		// joins the pairs with & and encodes them in the request charset, so a="1", b=null gives
		// a=1&b=. The same string is written as bytes and returned for the log.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		String reqPostBody;
		if (formParams != null) {
			for (FormParameterNameValuePair formParam : formParams) {
				Object value = formParam.getValue();
				value = value==null?"":value;
				if(value instanceof String){
					nvps.add(new BasicNameValuePair(formParam.getName(), (String) value));
				}
			}
		}
		reqPostBody = URLEncodedUtils.format(nvps, req.getCharset());
		out.write(reqPostBody.getBytes(req.getCharset()));
		return reqPostBody;
	}
   

	/**
	 * 拼装POST文件上传请求
	 * 
	 * @param req
	 * @param formParams
	 * @param out
	 * @throws IOException
	 */
	private void setupMultipartFormData(HttpReq req,
			List<FormParameterNameValuePair> formParams, OutputStream out) throws IOException {
		// Uses BOUNDARY and the request charset unless the caller set a Content-Type from which a
		// boundary or charset can be read. The output starts with "--boundary". Each part then
		// adds CRLF, its headers, a blank line, its data, CRLF and the next "--boundary", and a
		// final "--" plus CRLF closes the body. Nothing is written when formParams is null.
		String postCharset = req.getCharset();//编码方式
		String postBoundary = BOUNDARY;

		if(getCustomContentType(req)!=null){
			String contentType= getCustomContentType(req);
		    String boundary =  getBoundaryFromMultipartContenttype(contentType);
		    if(boundary!=null) postBoundary = boundary;
		    Charset charset = getCharsetFromMultipartContenttype(contentType);
		    if(charset!=null) postCharset = charset.toString();
		}
		boolean browserCompatibleMultipart = true;
		if (formParams != null) {
			out.write(getMultipartDivider(postBoundary));		
			for (FormParameterNameValuePair formParam : formParams) {
				String fieldName = formParam.getName();
				Object value = formParam.getValue();
				if(value instanceof String){
					writeFormMultipart(out, fieldName, (String)value, postCharset, postBoundary, browserCompatibleMultipart);
				}else if(value instanceof FileDataBean){
					FileDataBean fd = (FileDataBean)value;
					String contenttype = fd.getContentType();
					// A charset parameter is added only when the bean has one and the type does
					// not already contain "charset": text/plain with GBK becomes text/plain;
					// charset=GBK.
					if(contenttype!=null&&fd.getContentType().indexOf("charset")<0&&fd.getCharset()!=null){
						contenttype += "; charset="+fd.getCharset();
					}
					// File contents come from the path when it is set; the in-memory bytes are
					// passed only when there is no path.
					writeFileMultipart(out, fieldName,fd.getFilename() , contenttype, fd.getDataFilePath(), fd.getDataFilePath()==null?fd.getData():null, postCharset, postBoundary);
				}
			}
			out.write(getMultipartEndDivider());
		}


	}
	
	
   /**
    * 
    * 请求LOG
    * 
    * @param conn
    * @param requestHeaders
    * @param reqPostBody
    * @param reqCharset
    * @return
    */
    private String dumpHttpRequest(HttpURLConnection conn,List<HttpHeader> requestHeaders,String reqPostBody,String reqCharset){
    	// Rebuilds a readable transcript: request line, Host, the recorded requestHeaders, the
    	// body text, then status and response headers. Host is the host, a colon and the port, so
    	// a URL without an explicit port shows as "host:". getResponseCode here returns the status
    	// already read by the caller.
    	StringBuilder logSB = new StringBuilder();
    	
		String reqPath = conn.getURL().getPath();
    	String reqQuery = conn.getURL().getQuery();
    	String pathQuery = reqPath+(((reqQuery == null) || reqQuery.isEmpty()) ? "" : "?" + reqQuery);
    	String reqHost = conn.getURL().getHost()+":"+(conn.getURL().getPort()==-1?"":""+conn.getURL().getPort());	
    	logSB.append("\r\n====================  执行HTTP请求  ====================");
    	logSB.append("\r\n");
    	logSB.append(conn.getRequestMethod() + " ");
    	logSB.append(pathQuery==null?"/":pathQuery);
    	logSB.append(" HTTP/1.1");
    	logSB.append("\r\n");
    	logSB.append("Host: ");
    	logSB.append(reqHost);
    	logSB.append("\r\n");

    	if(requestHeaders!=null){
			for(HttpHeader header:requestHeaders){
				logSB.append(header.getName());
				logSB.append(": ");
				logSB.append(header.getValue());
				logSB.append("\r\n");
			}
    	}
        
    	if (reqPostBody != null) {
			logSB.append("\r\n");
			logSB.append(reqPostBody);
			logSB.append("\r\n");
		}

		try {
			int statusCode = conn.getResponseCode();
			logSB.append("\r\n");
			logSB.append("HTTP/1.1 ");
			logSB.append(statusCode);
			logSB.append("\r\n");
		} catch (IOException e1) {
			logger.error("http响应异常",e1);
		}
		
		//打印响应头信息
	
		Map<String, List<String>> rspHds = conn.getHeaderFields();
		for(String key:rspHds.keySet()){
			List<String> values = rspHds.get(key);
			for(String value:values){
				logSB.append(key);
				logSB.append(": ");
				
				// Header values arrive as ISO-8859-1 characters. Re-decoding their bytes with the
				// request charset makes non-Latin file names readable in the log. On an unknown
				// charset, the raw value is logged.
				if("Content-Disposition".equalsIgnoreCase(key)){//文件名转码
					try {
						value = new String(value.getBytes("iso-8859-1"),reqCharset);
					} catch (UnsupportedEncodingException e) {
						logger.error("不支持的编码类型："+reqCharset,e);
					}
				}
				logSB.append(value);
				logSB.append("\r\n");
			}
		}

    	logSB.append("====================  完成  ====================");
    	logSB.append("\r\n");
    	return logSB.toString();
    }


  /**
   * 写入表单字段
   * 
   * @param out
   * @param name
   * @param value
   * @param charSet
   * @param boundary
   * @param browserCompatibleMultipart
   * @throws IOException
   */
	private void writeFormMultipart(OutputStream out, String name,
			String value, String charSet, String boundary, boolean browserCompatibleMultipart) throws IOException {
		// Writes one text part: CRLF after the preceding boundary, the Content-Disposition line
		// with the name in the part charset, a blank line, the value, and the next boundary. The
		// Content-Type and transfer-encoding lines are written only when
		// browserCompatibleMultipart is false, which setupMultipartFormData never passes.
		out.write(CRLF);
	    write(out, "Content-Disposition: form-data; name=\"");
	    out.write(name.getBytes(charSet));
	    writeln(out, "\"");

	    if (!browserCompatibleMultipart) {
	      writeln(out, "Content-Type: text/plain; charset=" + charSet);
	      writeln(out, "Content-Transfer-Encoding: 8bit");
	    }
	    out.write(CRLF);
	    out.write(value.getBytes(charSet));
	    out.write(CRLF);
		out.write(getMultipartDivider(boundary));		
	}	
	
	/**
	 * 开始上传文件信息
	 * @param out
	 * @param fieldName
	 * @param filename
	 * @param mimetype
	 * @param filePath
	 * @param body
	 * @param charset
	 * @param boundary
	 * @throws IOException
	 */
	private void writeFileMultipart(OutputStream out, String fieldName,String filename, String mimetype,
			String filePath,byte[] body,String charset, String boundary) throws IOException {
		// Same layout as a text part, but the data is streamed from filePath when it is given,
		// else taken from body. A null body with no path gives an empty part.
		out.write(CRLF);
		writeStartFileMultipart(out, filename,fieldName, mimetype,charset);
		if(filePath==null){
			if(null!=body){
        		out.write(body);
			}
        }else{
		    writeFileToStream(filePath, out);
        }
    	out.write(CRLF);
        out.write(getMultipartDivider(boundary));		
	}
   
	/**
	 * Writes the part headers, with names in the part charset and the rest in ISO-8859-1. A
	 * missing type becomes application/octet-stream, and a final CRLF gives the blank line between
	 * headers and data.
	 */
	private void writeStartFileMultipart(OutputStream out, String filename,String fieldName, String mimetype,String charset) throws IOException {

	    write(out, "Content-Disposition: form-data; name=\"");
	    out.write(fieldName.getBytes(charset));
	    write(out, "\"; filename=\"");
	    out.write(filename.getBytes(charset));
	    writeln(out, "\"");
	    mimetype = ((mimetype == null) ? "application/octet-stream" : mimetype);
        writeln(out, "Content-Type: " + mimetype);
        writeln(out, "Content-Transfer-Encoding: binary");
        out.write(CRLF);
	}
			
	/**
	 * 写入文件信息
	 * @param filePath
	 * @param out
	 * @throws IOException
	 */
	private void writeFileToStream(String filePath, OutputStream out) throws IOException {
		// Streams the file in 1 KB chunks and closes it even when writing fails.
		byte[] buf = new byte[1024];
		int read;
	    final InputStream in = new BufferedInputStream(new FileInputStream(filePath));
		try {
			while ((read = in.read(buf)) > 0)
				out.write(buf, 0, read);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Builds the four bytes "--" and CRLF that follow the last boundary.
	 */
	private byte[] getMultipartEndDivider() {
		byte[] ending = DASH_DASH_BYTES;
		byte[] completeEnding = new byte[ending.length+CRLF.length];
		
		System.arraycopy(ending, 0, completeEnding, 0, ending.length);
		System.arraycopy(CRLF, 0, completeEnding, ending.length, CRLF.length);
		return completeEnding;
	}
	
	/**
	 * Returns "--" plus the boundary; a null or empty boundary falls back to a fixed literal.
	 */
	private byte[] getMultipartDivider(String boundary) throws IOException {
		if (boundary != null && boundary.length() > 0)
			return (DASH_DASH + boundary).getBytes(UrlConnectionHttpCommunicationImpl.ENCODING);
		return "-----------------------------7d159c1302d0y0".getBytes(UrlConnectionHttpCommunicationImpl.ENCODING);
	}
	
    private void writeln(OutputStream out, String value) throws UnsupportedEncodingException, IOException {
    	out.write(value.getBytes(UrlConnectionHttpCommunicationImpl.ENCODING));
    	out.write(CRLF);
    }

	private void write(OutputStream out, String value)
			throws UnsupportedEncodingException, IOException {
		out.write(value.getBytes(UrlConnectionHttpCommunicationImpl.ENCODING));
	}

	/**
	 * Observer callback: disconnects whatever connection conn holds at that moment, which after a
	 * redirect is the latest hop's.
	 */
	@Override
	public void update(Observable o, Object arg) {
		conn.disconnect();
	}

	
	/**
	 * 获取Location返回头
	 * 
	 * @param conn
	 * @return
	 */
	private String getLocaionHeader(HttpURLConnection conn){
		// 检查重定向请求
		String locHeader = conn.getHeaderField("Location");
		// Tries the canonical name first, then the lower-case one, and returns null when neither
		// is present.
		if(locHeader==null)	locHeader = conn.getHeaderField("location");
		return locHeader;
	}
	
	private IHttpRsp autoRedirect(HttpReq req, HttpURLConnection conn) throws UnSupportedHttpMethodException, UnSupportedHttpEnctypeException, OutofMaxDownloadSizeHttpException, MalformedURLException, ClientProtocolException, UnsupportedEncodingException, IOException {
		String location = getLocaionHeader(conn);
		if (null != location) {
			// Only absolute http/https locations are followed. The new request is always a GET,
			// and it carries over just the client, charset, proxy and headers (without Authorization
			// when it goes to another server). The body, form parameters and timeouts are not
			// copied. At most MAX_REDIRECTS redirects are followed in a row.
			if(location.trim().toLowerCase().startsWith("http://")||location.trim().toLowerCase().startsWith("https://")){

				// Set-Cookie values from this reply go to the client before setupRequestCookie
				// builds the new Cookie header, and the old Cookie headers are dropped from the
				// copied list.
				HttpCookiesProcess.setCookieToHttpClient(req.getHttpClient(),getSetCookies(conn), req.getUrl());

				HttpReq redirectReq = new HttpReq();
				redirectReq.setHttpClient(req.getHttpClient());
				redirectReq.setUrl(location);
				redirectReq.setMethod("GET");
				redirectReq.setCharset(req.getCharset());
				redirectReq.setHeaders(removeAuthorizationHeader(removeCookieHeader(req.getHeaders()), req.getUrl(), location));
				redirectReq.setHttpProxyBean(req.getHttpProxyBean());
				setupRequestCookie(redirectReq,location);
				// redirectDepth counts nested calls: the first redirect checks 0, and the 21st
				// consecutive one checks 20 and throws.
				if (redirectDepth >= MAX_REDIRECTS) {
					throw new IOException("重定向次数超过" + MAX_REDIRECTS + "次，地址：" + location);
				}
				// The redirect's own connection is released here: the nested call replaces conn.
				disconnect(conn);
				redirectDepth++;
				IHttpRsp httpRsp;
				try {
					httpRsp = processHttpRequest(redirectReq);
				} finally {
					// Decremented in finally so a failing hop still leaves the counter balanced
					// for later calls on this instance.
					redirectDepth--;
				}
				// Each level inserts its own location at index 0 after the inner call returns. So
				// following A, then B, gives the history [A, B].
				httpRsp.getAutoRedirectHistoryLocations().add(0,location);
				return httpRsp;
			}
		}
		return null;
	}
	
	/**
	 * Copies every header except those named exactly "Cookie", matched case-sensitively. The list
	 * passed in must not be null.
	 */
	private List<HttpHeader> removeCookieHeader(List<HttpHeader> headers){
		List<HttpHeader> newHeaders = new ArrayList<HttpHeader>();
		for(HttpHeader header:headers){
			if(!"Cookie".equals(header.getName())){
		      newHeaders.add(header);
			}
		}
		return newHeaders;
	}
	
	private List<String> getSetCookies(HttpURLConnection conn) {
		Map<String, List<String>> headers = conn.getHeaderFields();
		// Header names are case-insensitive: "Set-cookie" counts too. Absence yields an empty list.
		List<String> cookies = new ArrayList<String>();
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
				cookies.addAll(entry.getValue());
			}
		}
		return cookies;
	}
	
	/**
	 * Adds a Cookie header only when the client yields a non-empty cookie string for the target
	 * URL.
	 */
	private void setupRequestCookie(HttpReq httpReq, String url) {
		String header = HttpCookiesProcess.getCookieStrFromHttpClient(httpReq.getHttpClient(),url);
		if(header!=null&&header.length()>0){
			httpReq.addHeader("Cookie",header);
		}
	}

}
