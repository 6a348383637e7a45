/*
 * Carries a request identifier, a check key and a parameter object as plain settable fields. It
 * shares field names with DocConvert and DocFileConvertResponse, but nothing shown here links
 * them.
 */
package com.welmerex.preview.support.bean;

public class GetConvertedDoc {
	
	protected String requestIdentifier;
	protected String checkKey;
	/**
	 * This stays null until the setter is called.
	 */
	protected DocConvertParam docConvertParams;

	public String getRequestIdentifier() {
		return requestIdentifier;
	}
	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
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
