/*
 * Shared helpers for HTTP communication classes: response Content-Type and Content-Disposition
 * headers are parsed into an HttpRspDataBean, multipart request content types are split into
 * boundary and charset, and request URLs and header lists are adjusted before sending or
 * redirecting. A temporary directory is also located here. Its path and the time of its last
 * cleanup are static, so every subclass instance shares one directory and one eight-hour cleanup
 * schedule. The cache manager, by contrast, is held per instance.
 */
package com.welmerex.http.suport.impl;

import com.welmerex.cache.DefaultCacheManager;
import com.welmerex.http.suport.HTTPConstantsInterface;
import com.welmerex.http.suport.IHttpCommunication;
import com.welmerex.http.suport.bean.HttpHeader;
import com.welmerex.http.suport.bean.HttpReq;
import com.welmerex.http.suport.bean.HttpRspDataBean;
import com.welmerex.http.suport.impl.support.HttpCacheManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.log4j.Logger;

/**
 * <b>Description: HTTP相关的公共操作抽象类</b><br>
 */
public abstract class AbstractHttpCommunicationImpl implements IHttpCommunication,
        HTTPConstantsInterface, Observer
{
    private static Logger logger = Logger.getLogger(AbstractHttpCommunicationImpl.class);
    protected HttpCacheManager httpCacheManager = null;
    protected static final String BOUNDARY = "---------------------------7d159c1302d0y0";
    

    protected void setupRspContentType(HttpRspDataBean httpRspData, Header contentTypeHeader)
    {
        // A missing header, a blank name or a null value leaves the bean's content type and
        // charset unchanged.
        if (contentTypeHeader == null || contentTypeHeader.getName() == null 
                || contentTypeHeader.getName().isEmpty() || contentTypeHeader.getValue() == null) 
        	return;
        final HeaderElement[] hes = contentTypeHeader.getElements();
        
        // Only the first header element is used: for "text/html; charset=UTF-8" the content type
        // becomes "text/html" and the charset parameter "UTF-8".
        if(hes.length > 0)
        {
        	String contentType  = hes[0].getName();
        	httpRspData.setContentType(contentType);
        	if (hes[0].getParameterByName("charset") != null && !hes[0].getParameterByName("charset").getValue().isEmpty())
        	{
        		String charset = hes[0].getParameterByName("charset").getValue().trim();
        		// A charset value containing a dot keeps only the part after the first dot, so
        		// "a.b" becomes "b"; a dot at index 0 is left in place.
        		if (charset.indexOf('.') > 0) {
        			charset = charset.substring(charset.indexOf('.') + 1);
        		}
        		httpRspData.setCharset(charset);
        	}
        }
    }

    protected void setupRspContentDisposition(HttpRspDataBean httpRspData, Header contentDispositionHeader, String charset)
    {
    	if (null == contentDispositionHeader)
    		return;
    	
    	// The charset argument must name an encoding the platform supports; otherwise
    	// UnsupportedEncodingException is caught below and neither the disposition nor the file
    	// name is set.
    	try
        {
	    	String contentDisposition = contentDispositionHeader.getValue();
    		// 标准的HTTP响应头中编码为ISO-8859-1，在支持多国语言的系统上，需要反解码，处理为当前系统指定的编码。
    		contentDisposition = new String(contentDisposition.getBytes("iso-8859-1"), charset);
	        httpRspData.setContentdisposition(contentDisposition);
	        
			// Each ';'-separated part containing "filename" in any case overwrites the file name,
			// so the last such part wins; "attachment;filename=\"a.txt\"" yields a.txt.
			String[] headerEles = contentDisposition.split(";");
			if (headerEles.length > 0) 
				for (String headerEle : headerEles) 
					// 解析content-disposition中的文件名 (filename) 格式如下
					// Content-Disposition: attachment;filename=FileName.txt  
					// Content-Disposition: attachment;filename="FileName.txt"
					if (headerEle.toLowerCase().contains("filename"))
					{
						// Everything after the first '=' is taken; a part without '=' gives
						// indexOf -1 and therefore the whole part.
						String fileName = headerEle.substring(headerEle.indexOf("=")+1);
						fileName = correctFileName(fileName);
						httpRspData.setFilename(fileName.trim());
					}
        }
    	catch(UnsupportedEncodingException e)
    	{
    		logger.error("\u5904\u7406\u54cd\u5e94ContentDisposition\u9519\u8bef", e);
    	}
    }
    
    /**
     * 去除文件名带有""的情况
     * @param fileName
     * @return
     */
    private String correctFileName(String fileName)
    {
    	// At most one quote is stripped from each end, independently, so a quote on only one side
    	// is still removed.
    	if (fileName.startsWith("\""))
    		fileName = fileName.substring(1);
    	if (fileName.endsWith("\""))
    		fileName = fileName.substring(0,fileName.length()-1);
    		
		return fileName;
	}
    
    // 先检查url中是否带有文件部分，没有则补上"/"
	protected String checkUrlFile(String url) throws MalformedURLException
	{
		String result = url;
		URL u = new URL(url);
		
		if (null == u.getFile() || 0 == u.getFile().length())
		{
			result = url + "/";
			logger.info("url\u5730\u5740\u6ca1\u6709file\u90e8\u5206\uff0c\u81ea\u52a8\u6dfb\u52a0\"/\"\uff0c\u77eb\u6b63\u540eurl: " + result);
		}
		
		return result;
	}

	/**
     * @param contentType
     * @return multipart/form-data 类型时取出其中的boundary，否则返回null。 
     */
    protected String getBoundaryFromMultipartContenttype(String contentType)
    {
    	// Both checks are case-sensitive while the charset lookup below lowercases, so
    	// "Multipart/Form-Data" returns null.
    	if (null == contentType || contentType.indexOf("multipart/form-data") < 0 || contentType.indexOf("boundary") < 0)
    		return null;
    	String boundary = null;
    	// Example: "multipart/form-data;boundary=abc;charset=UTF-8" takes the text after
    	// "boundary=" up to "charset", which trims to "abc;", and the trailing ';' is removed
    	// below, giving "abc".
    	int i = contentType.toLowerCase().indexOf("charset");
    	if (i > 0)
    	{   
//    	    content-type：multipart/form-data;boundary=----WebKitFormBoundaryPSd3XQKI1qdZGWtq;charset=UTF-8 
//    		contentType: multipart/form-data;boundary=------------------------53128b4d9983184e
            boundary = contentType.substring(contentType.indexOf("boundary") + "boundary=".length(),
                    i).trim();
    	}
    	else
    	{
    	    boundary = contentType.substring(contentType.indexOf("boundary") + "boundary=".length()).trim();
    	}
        if (boundary.endsWith(";"))
        {
            boundary = boundary.substring(0, boundary.length() - 1);
        }
    	return boundary;
    }
    
    /**
     * @param contentType
     * @return 
     *<b>Description:</b>判断是否为multipart/form-data类型的Content-Type,取出charset信息
     *如果支持指定字符集则取出，否则返回null。
     */
    protected Charset getCharsetFromMultipartContenttype(String contentType)
    {
    	// Same precondition as getBoundaryFromMultipartContenttype: only multipart/form-data types
    	// that carry a boundary are considered.
    	if (null == contentType || contentType.indexOf("multipart/form-data") < 0 || contentType.indexOf("boundary") < 0)
    		return null;
    	Charset postCharset = null;
    	int i = contentType.toLowerCase().indexOf("charset");
    	if (i > 0)
        {
    		// Everything after "charset=" to the end of the string is passed to Charset.forName,
    		// so "...;charset=UTF-8" gives UTF-8; Charset.forName throws for illegal or
    		// unsupported names.
    		postCharset = Charset.forName(contentType.substring(
    		        i + "charset=".length()));
        }
    	return postCharset;
    }
    
    protected String getCustomContentType(HttpReq req) 
    {
    	// The value of the first header named Content-Type, in any case, is returned, or null when
    	// the request has none.
    	for (HttpHeader httpHeader : req.getHeaders())
		{
			if("Content-Type".equalsIgnoreCase(httpHeader.getName()))
				return httpHeader.getValue();
		}
    	return null;
    }
    
    /**
     * The type must not be null; "text/plain; charset=GBK" is cut before "charset", trimmed to
     * "text/plain;", and its trailing ';' removed, giving "text/plain".
     */
    protected String removeCharsetFromContentType(String contentType)
    {
    	if (contentType.toLowerCase().indexOf("charset") < 0)
        {
            return contentType;
        }
    	
        String result = contentType.substring(0, contentType.toLowerCase().indexOf("charset"))
                .trim();
    	if (result.endsWith(";"))
    	{
    		result = result.substring(0, result.length() - 1);
    	}
    
    	return result;
    }
    
    public HttpCacheManager getHttpCacheManager() {
		return httpCacheManager;
	}

	public void setHttpCacheManager(HttpCacheManager httpCacheManager) {
		this.httpCacheManager = httpCacheManager;
	}
	
	/**
	 * Computed on the first call and reused by all instances; it stays null if resolving the path
	 * fails.
	 */
	private static String httptemppath;
	/**
	 * Initialised at class load, so the first cleanup happens only after eight hours have passed.
	 */
	private static long lastclearfilecache = System.currentTimeMillis();
	
	public String getTempPath()
	{
		if (null == httptemppath)
		{
			try {
				// The classpath root URL has the form "file:/...", so dropping its first five
				// characters leaves the file path, and "+" and "%20" are turned back into spaces.
				String	path	= DefaultCacheManager.class.getResource("/").toString();
				path	= path.replace("+", " ").replace("%20", " ");
				path	= path.substring(5);
				path	= path.replace("\\", "/");
				// root is the grandparent of the classpath root directory and is only used in the
				// path built under the EXMOBI_HOME environment variable.
				String	root	= new File(path).getParentFile().getParent();
				String exmobihome = System.getenv("EXMOBI_HOME");
				if(null != exmobihome){
					exmobihome = exmobihome.endsWith("/") ? exmobihome : exmobihome +"/";
					httptemppath = exmobihome + "data/ms/" + root + "/httptemp";
				}else {
					httptemppath = path + "data/httptemp";
				}
				// mkdirs also creates missing parent directories; its result is not checked.
				if (!new File(httptemppath).exists())
				{
					new File(httptemppath).mkdirs();
				}
			} catch (Exception e) {
				// Any failure is logged, and the path remains null for this and later calls until
				// a call succeeds.
				logger.error(e.getMessage(),e);
			}
		}
		logger.info("\u4e34\u65f6\u6587\u4ef6\u4fdd\u5b58\u76ee\u5f55\uff1a" + httptemppath);
		final String toclearpath = httptemppath;
		// 每8小时清理一次超过1小时的临时文件
		if (System.currentTimeMillis() - lastclearfilecache > 8 * 3600 * 1000)
		{
			// The timestamp is updated before the thread starts, so calls within the next eight
			// hours do not start another cleanup.
			lastclearfilecache = System.currentTimeMillis();
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					File file = new File(toclearpath);
					if (file.exists())
					{
						File[] files = file.listFiles();
						if (null != files)
						{
							for (File f : files) {
								// Entries not modified for over an hour are deleted; File.delete
								// fails on non-empty subdirectories, so those remain.
								if (System.currentTimeMillis() - f.lastModified() > 3600 * 1000)
								{
									f.delete();
								}
							}
						}
					}
				}
			});
			// The cleanup runs on its own thread, so this call returns the path without waiting.
			thread.start();
		}
		return httptemppath;
	}

	/**
	 * 重定向到其他服务器（协议、主机或端口不同）时去掉Authorization头，用户凭证只发给原服务器
	 */
	protected List<HttpHeader> removeAuthorizationHeader(List<HttpHeader> headers, String url, String location) throws MalformedURLException {
		URL from = new URL(url);
		URL to = new URL(location.trim());
		if (headers == null || (from.getProtocol().equalsIgnoreCase(to.getProtocol()) && from.getHost().equalsIgnoreCase(to.getHost())
				&& (from.getPort() == -1 ? from.getDefaultPort() : from.getPort()) == (to.getPort() == -1 ? to.getDefaultPort() : to.getPort()))) {
			return headers;
		}
		// A new list is built, so the caller's list is never modified.
		List<HttpHeader> newHeaders = new ArrayList<HttpHeader>();
		for (HttpHeader header : headers) {
			if (!"Authorization".equalsIgnoreCase(header.getName())) {
				newHeaders.add(header);
			}
		}
		return newHeaders;
	}

}
