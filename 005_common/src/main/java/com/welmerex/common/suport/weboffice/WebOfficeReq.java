/*
 * Carries one exchange's settings for WebOfficeImpl: the ordered parameters to send, the Base64
 * alphabet key, the attachment to send, and how a received attachment is cut and unzipped. GBK is
 * the default charset for every header, body and error text.
 */
package com.welmerex.common.suport.weboffice;

import java.util.LinkedHashMap;

public class WebOfficeReq {
	private LinkedHashMap<String, String> reqParams; //请求参数
	private String base64Key; //加密key
	private boolean unzipAttachment = false; //是否需要解压缩附件
	/**
	 * Must not exceed the received attachment length, or parsing falls into its error path.
	 */
	private int cutByte = 0; //附件开头需要截去的字节数
	private String charset = "GBK"; //字符编码
    private String dBSTEPVersion = "DBSTEP V3.0";
	private byte[] webOfficeMsgFile = null; //文件;
	
	/**
	 * Lazily creates an empty map, so callers can add parameters without setting one first.
	 */
	public LinkedHashMap<String,String>  getReqParams() {
		if(reqParams == null){
			reqParams = new LinkedHashMap<String,String>();
		}
		return reqParams;
	}
	public void setReqParams(LinkedHashMap<String,String>  reqParams) {
		this.reqParams = reqParams;
	}
	public String getBase64Key() {
		return base64Key;
	}
	public void setBase64Key(String base64Key) {
		this.base64Key = base64Key;
	}
	public boolean isUnzipAttachment() {
		return unzipAttachment;
	}
	public void setUnzipAttachment(boolean unzipAttachment) {
		this.unzipAttachment = unzipAttachment;
	}
	public int getCutByte() {
		return cutByte;
	}
	public void setCutByte(int cutByte) {
		this.cutByte = cutByte;
	}
	public String getCharset() {
		return charset;
	}
	public void setCharset(String charset) {
		this.charset = charset;
	}
	public String getdBSTEPVersion() {
		return dBSTEPVersion;
	}
	public void setdBSTEPVersion(String dBSTEPVersion) {
		this.dBSTEPVersion = dBSTEPVersion;
	}
	public byte[] getWebOfficeMsgFile() {
		return webOfficeMsgFile;
	}
	public void setWebOfficeMsgFile(byte[] webOfficeMsgFile) {
		this.webOfficeMsgFile = webOfficeMsgFile;
	}
}
