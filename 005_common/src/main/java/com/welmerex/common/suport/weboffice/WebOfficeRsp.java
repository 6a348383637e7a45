/*
 * Holds what parseWebOfficeRspBody read from a frame: the raw parameter text and its decoded
 * name-value map, the attachment bytes after any cut and unzip, the bytes trailing the frame, and
 * the error text.
 */
package com.welmerex.common.suport.weboffice;

import java.util.Map;

public class WebOfficeRsp {
	private String rspParamBody; 
	private Map<String,String>  rspParamMap;
	/**
	 * Null after a failed unzip or an early parse failure; an empty array when the frame declared
	 * no file.
	 */
	private byte[] attachmentBody;
	private byte[] otherBody;
	private String errorMessage;
	public String getRspParamBody() {
		return rspParamBody;
	}
	public void setRspParamBody(String rspParamBody) {
		this.rspParamBody = rspParamBody;
	}
	public Map<String, String> getRspParamMap() {
		return rspParamMap;
	}
	public void setRspParamMap(Map<String, String> rspParamMap) {
		this.rspParamMap = rspParamMap;
	}
	public byte[] getAttachmentBody() {
		return attachmentBody;
	}
	public void setAttachmentBody(byte[] attachmentBody) {
		this.attachmentBody = attachmentBody;
	}
	public byte[] getOtherBody() {
		return otherBody;
	}
	public void setOtherBody(byte[] otherBody) {
		this.otherBody = otherBody;
	}
	/**
	 * The error text of the frame, or of the failure to read it; null when there is none.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
