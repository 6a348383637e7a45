/*
 * Carries one document conversion request: source type and address, destination type, a check key
 * and a nested parameter object. Every value is stored exactly as set, with no validation or
 * defaults.
 */
package com.welmerex.preview.support.bean;

public class DocConvert {
	
	/**
	 * Fields are protected, so subclasses can read and write them directly and bypass the setters.
	 */
	protected String srcDocType;
	protected String srcDocAddr;
	protected String destDocType;
	protected String checkKey;
	/**
	 * This starts as null, so getDocConvertParams returns null until the setter is called.
	 */
	protected DocConvertParam docConvertParams;
	
	public String getSrcDocType() {
		return srcDocType;
	}
	public void setSrcDocType(String srcDocType) {
		this.srcDocType = srcDocType;
	}
	public String getSrcDocAddr() {
		return srcDocAddr;
	}
	public void setSrcDocAddr(String srcDocAddr) {
		this.srcDocAddr = srcDocAddr;
	}
	public String getDestDocType() {
		return destDocType;
	}
	public void setDestDocType(String destDocType) {
		this.destDocType = destDocType;
	}
	public String getCheckKey() {
		return checkKey;
	}
	public void setCheckKey(String checkKey) {
		this.checkKey = checkKey;
	}
	public DocConvertParam getDocConvertParams() {
		return docConvertParams;
	}
	public void setDocConvertParams(DocConvertParam docConvertParams) {
		this.docConvertParams = docConvertParams;
	}
}
