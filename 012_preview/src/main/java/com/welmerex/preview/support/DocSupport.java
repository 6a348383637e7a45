/*
 * Client for the DCS SOAP interface. Each public method unpacks a request bean, builds a SOAP
 * envelope by string concatenation with escaped text fields, posts it through HttpUtilTool along
 * with the source file's MD5, and parses the XML reply with dom4j into the response object it
 * returns. docConvert starts a conversion and returns the request identifier, total page count and
 * page addresses. getConvertedDoc asks for pages of an existing conversion by that identifier.
 * Transport and parsing errors are not caught here and reach the caller as exceptions.
 */
package com.welmerex.preview.support;

import com.welmerex.preview.support.bean.DestDocAddr;
import com.welmerex.preview.support.bean.DocConvert;
import com.welmerex.preview.support.bean.DocConvertParam;
import com.welmerex.preview.support.bean.DocFileConvertResponse;
import com.welmerex.preview.support.bean.GetConvertedDoc;
import com.welmerex.preview.support.bean.GetConvertedDocFileResponse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class DocSupport {
	private static final Logger log=Logger.getLogger(DocSupport.class);
	/**
	 * Result code the DCS reply carries on success; page addresses are parsed only when the result
	 * equals it.
	 */
	private static final String CONVERT_RESULT_SUCCESS="0";
	
	/**
	 * DCS调用 文件转换接口  DocConvert
	 * @param dcsServiceUrl DCS服务地址
	 * @param docConvert 转换请求
	 * @param fileMd5 源文件Md5值
	 * @return 转换响应
	 * @throws Exception
	 */
	public static DocFileConvertResponse docConvert(String dcsServiceUrl,DocConvert docConvert,String fileMd5) throws Exception{
		
		// The elapsed time is logged only when the call returns normally; an exception skips the
		// log line.
		long startTime=System.currentTimeMillis();
		DocFileConvertResponse rsp=new DocFileConvertResponse();
		
		// The private overload fills rsp in place, so the returned object is the same instance it
		// was given.
		docConvert(dcsServiceUrl,docConvert.getSrcDocType(),docConvert.getSrcDocAddr(),docConvert.getDestDocType(),docConvert.getCheckKey(),docConvert.getDocConvertParams(),fileMd5,rsp);
		
		log.info("请求DCS [耗时:"+(System.currentTimeMillis()-startTime)+" ms]");
		return rsp;
	}
	
	/**
	 * Fetches further pages of a conversion started by docConvert, using the request identifier
	 * from that reply; timing and exceptions behave as in docConvert.
	 */
	public static GetConvertedDocFileResponse getConvertedDoc(String dcsServiceUrl,GetConvertedDoc getConvertedDoc,String fileMd5) throws Exception{
		
		long startTime=System.currentTimeMillis();
		GetConvertedDocFileResponse rsp=new GetConvertedDocFileResponse();
		
		getConvertedDoc(dcsServiceUrl,getConvertedDoc.getRequestIdentifier(),getConvertedDoc.getCheckKey(),getConvertedDoc.getDocConvertParams(),fileMd5,rsp);
		
		log.info("请求DCS [耗时:"+(System.currentTimeMillis()-startTime)+" ms]");
		return rsp;
	}
	
	/**
	 * Only the four string fields pass through escapeXml; the page, zoom and moreConvertPage
	 * values are concatenated as they are. A null string field becomes the literal text null in
	 * the envelope, because Java string concatenation prints null that way.
	 */
	private static void docConvert(String dcsServiceUrl,String srcDocType,String srcDocAddr,String destDocType,String checkKey,DocConvertParam docConvertParams,String fileMd5,DocFileConvertResponse rsp) throws Exception{
		
		String message="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dcs=\"http://www.welmerex.com/dcs_1.0/\">"+
				   "<soapenv:Header/>"+
				   "<soapenv:Body>"+
				      "<dcs:docConvert>"+
				         "<srcDocType>"+escapeXml(srcDocType)+"</srcDocType>"+
				         "<srcDocAddr>"+escapeXml(srcDocAddr)+"</srcDocAddr>"+
				         "<destDocType>"+escapeXml(destDocType)+"</destDocType>"+
				         "<checkKey>"+escapeXml(checkKey)+"</checkKey>"+
				         "<docConvertParams>"+
				            "<startPage>"+docConvertParams.getStartPage()+"</startPage>"+
				            "<endPage>"+docConvertParams.getEndPage()+"</endPage>"+
				            "<zoom>"+docConvertParams.getZoom()+"</zoom>"+
				            "<moreConvertPage>"+docConvertParams.getMoreConvertPage()+"</moreConvertPage>"+
				         "</docConvertParams>"+
				      "</dcs:docConvert>"+
				   "</soapenv:Body>"+
				"</soapenv:Envelope>";
		
		String result=HttpUtilTool.postParam(dcsServiceUrl,message,fileMd5);
		
		log.info("响应："+result);
		
		// Fills rsp from the reply; a reply that is not well-formed XML surfaces as a
		// DocumentException.
		parseFileConvertResponse(rsp, result);
	}
	
	/**
	 * Same envelope pattern as the docConvert overload, but it sends the request identifier in
	 * place of source and target document fields.
	 */
	private static void getConvertedDoc(String dcsServiceUrl,String requestIdentifier,String checkKey,DocConvertParam docConvertParams,String fileMd5,GetConvertedDocFileResponse rsp) throws Exception{
		String message="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:dcs=\"http://www.welmerex.com/dcs_1.0/\">"+
				"<soapenv:Header/>"+
				   "<soapenv:Body>"+
					  "<dcs:getConvertedDoc>"+
						 "<requestIdentifier>"+escapeXml(requestIdentifier)+"</requestIdentifier>"+
						 "<checkKey>"+escapeXml(checkKey)+"</checkKey>"+
						 "<docConvertParams>"+
							"<startPage>"+docConvertParams.getStartPage()+"</startPage>"+
							"<endPage>"+docConvertParams.getEndPage()+"</endPage>"+
							"<zoom>"+docConvertParams.getZoom()+"</zoom>"+
							"<moreConvertPage>"+docConvertParams.getMoreConvertPage()+"</moreConvertPage>"+
						 "</docConvertParams>"+
					  "</dcs:getConvertedDoc>"+
				   "</soapenv:Body>"+
				"</soapenv:Envelope>";
		
		String result=HttpUtilTool.postParam(dcsServiceUrl,message,fileMd5);
		
		log.info("响应："+result);
		
		parseGetConvertedFileResponse(rsp, result);
	}
	
	/*XML文本转义，防止参数破坏报文结构*/
	private static String escapeXml(String value){
		// Null comes back unchanged. Example: a<b&c becomes a&lt;b&amp;c.
		if(value==null){
			return null;
		}
		// The & must be replaced first. Otherwise the entities added by the later replacements
		// would be escaped again, and "<" would end up as "&amp;lt;".
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
				.replace("\"","&quot;").replace("'","&apos;");
	}
	
	/*解析响应报文，禁止DOCTYPE声明以防外部实体注入*/
	private static Document parseXml(String xml) throws DocumentException{
		SAXReader reader=new SAXReader();
		try {
			// Rejecting any DOCTYPE keeps the reply from declaring external entities. If the
			// parser does not support this feature, the failure is only logged and parsing
			// continues.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			log.warn(e.getMessage(), e);
		}
		// Reading from a StringReader parses the already-decoded Java string, so no byte encoding
		// is applied here.
		return reader.read(new StringReader(xml));
	}
	
	/*转换结果相关信息解析*/
	private static void parseFileConvertResponse(DocFileConvertResponse response,String resultStr) throws DocumentException{
		Document document=parseXml(resultStr);
		// //result matches the first element named result anywhere in the reply. If it is absent,
		// selectSingleNode returns null and getText throws a NullPointerException; the same holds
		// for msg, requestIdentifier and totalPage.
		Node resultNode=document.selectSingleNode("//result");
		String result=resultNode.getText();
		response.setResult(result);
		response.setMsg(document.selectSingleNode("//msg").getText());
		response.setRequestIdentifier(document.selectSingleNode("//requestIdentifier").getText());
		// totalPage must be a plain integer; other text throws NumberFormatException.
		response.setTotalPage(Integer.parseInt(document.selectSingleNode("//totalPage").getText()));
		// On any code other than success, destDocAddr is left unset on the response.
		if(CONVERT_RESULT_SUCCESS.equals(result)){
			List<DestDocAddr> destDocAddrList=new ArrayList<DestDocAddr>();
			// Each destDocAddr element gives one page; pageNum and pageAddr are looked up as
			// children of that element.
			List<Node> list=document.selectNodes("//destDocAddr");
			for(Node node:list){
				DestDocAddr destDocAddr=new DestDocAddr();
				destDocAddr.setPageNum(node.selectSingleNode("pageNum").getText());
				destDocAddr.setPageAddr(node.selectSingleNode("pageAddr").getText());
				destDocAddrList.add(destDocAddr);
				
			}
			response.setDestDocAddr(destDocAddrList);
		}
	}
	
	/**
	 * The get-converted reply is read the same way, but without requestIdentifier or totalPage.
	 */
	private static void parseGetConvertedFileResponse(GetConvertedDocFileResponse response,String resultStr) throws DocumentException{
		Document document=parseXml(resultStr);
		Node resultNode=document.selectSingleNode("//result");
		String result=resultNode.getText();
		response.setResult(result);
		response.setMsg(document.selectSingleNode("//msg").getText());
		if(CONVERT_RESULT_SUCCESS.equals(result)){
			List<DestDocAddr> destDocAddrList=new ArrayList<DestDocAddr>();
			List<Node> list=document.selectNodes("//destDocAddr");
			for(Node node:list){
				DestDocAddr destDocAddr=new DestDocAddr();
				destDocAddr.setPageNum(node.selectSingleNode("pageNum").getText());
				destDocAddr.setPageAddr(node.selectSingleNode("pageAddr").getText());
				destDocAddrList.add(destDocAddr);
			}
			response.setDestDocAddr(destDocAddrList);
		}
	}
	
}
