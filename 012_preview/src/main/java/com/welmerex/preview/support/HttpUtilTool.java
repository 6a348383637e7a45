/*
 * Wraps the HTTP calls to DCS through HttpUtil: a Md5 lookup by query string, a multipart upload,
 * a SOAP XML post and a page download into the temp folder. Every public method builds a request
 * bean and hands it to send, which turns a null response or any status other than 200 into an
 * IOException, so a caller gets either a response body or an exception.
 */
package com.welmerex.preview.support;

import com.welmerex.http.bean.AttachFile;
import com.welmerex.http.bean.HttpRequestBean;
import com.welmerex.http.bean.HttpResponseBean;
import com.welmerex.http.impl.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * DCS的HTTP调用，基于009的HttpUtil。请求失败或DCS应答非200时抛出IOException。
 */
public class HttpUtilTool {

	private static final Logger log = Logger.getLogger(HttpUtilTool.class);

	/**
	 * A null response and a non-200 status are reported separately; only the second message
	 * carries the status code, and both carry the URL.
	 */
	private static HttpResponseBean send(HttpRequestBean req) throws IOException {
		HttpResponseBean rsp = new HttpUtil().sendHttpRequest(req);
		if (rsp == null) {
			throw new IOException("请求DCS失败：" + req.getUrl());
		}
		if (rsp.getStatusCode() != 200) {
			throw new IOException("DCS响应错误，状态码：" + rsp.getStatusCode() + "，地址：" + req.getUrl());
		}
		return rsp;
	}

	/**
	 * 查询源文件是否已在DCS中
	 * @return DCS的JSON应答
	 */
	public static String checkSrcFileExistInDcs(String url, String fileMd5) throws IOException {
		HttpRequestBean req = new HttpRequestBean();
		// The Md5 is URL-encoded as UTF-8 and appended after a literal "?", so url is expected to
		// carry no query part of its own.
		req.setUrl(url + "?filemd5=" + URLEncoder.encode(fileMd5, "UTF-8"));
		return send(req).getResponseBody("UTF-8");
	}

	/**
	 * multipart提交
	 * @param strParams 文本参数 {名称, 值}
	 * @param fileParams 文件参数 {名称, 文件名, 类型, 本地路径}
	 * @return DCS的应答
	 */
	public static String postFile(String url, List<String[]> strParams, List<String[]> fileParams) throws IOException {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("POST");
		req.setEnctype(2);
		// Each array is read by position, so an array shorter than the positions read throws
		// ArrayIndexOutOfBoundsException, and a null list throws NullPointerException before any
		// request is sent.
		for (String[] param : strParams) {
			req.addFormParam(param[0], param[1]);
		}
		for (String[] param : fileParams) {
			AttachFile file = new AttachFile();
			file.setFilename(param[1]);
			file.setContentType(param[2]);
			file.setDataFilePath(param[3]);
			req.addFormParam(param[0], file);
		}
		return send(req).getResponseBody("UTF-8");
	}

	/**
	 * 提交SOAP报文
	 * @return DCS的应答报文
	 */
	public static String postParam(String url, String xml, String fileMd5) throws IOException {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(url);
		req.setMethod("POST");
		// The XML body is sent as given and labelled UTF-8; fileMd5 only goes into the debug log
		// and is not part of the request.
		req.addHeader("Content-Type", "text/xml; charset=UTF-8");
		req.setCustomHttpPostContent(xml);
		log.debug("请求DCS，源文件Md5：" + fileMd5);
		return send(req).getResponseBody("UTF-8");
	}

	/**
	 * 下载分页到临时目录下它自己的文件夹
	 * @return 分页的本地路径
	 */
	public static String sampleFile(String pageAddr, String fileMd5) throws IOException {
		HttpRequestBean req = new HttpRequestBean();
		req.setUrl(pageAddr);
		HttpResponseBean rsp = send(req);
		// Each download gets a new folder named by the Md5 plus a random UUID, so repeated
		// downloads of the same page land in separate folders.
		File dir = new File(FileConvert.getTempDirPath(), fileMd5 + "_" + UUID.randomUUID().toString());
		dir.mkdirs();
		// The file name is the text after the last slash: ".../p/page1.html" gives "page1.html",
		// and an address with no slash keeps its whole text, since lastIndexOf returns -1 and
		// substring then starts at 0.
		File page = new File(dir, pageAddr.substring(pageAddr.lastIndexOf('/') + 1));
		rsp.writeTo(page.getPath());
		return page.getPath();
	}
}
