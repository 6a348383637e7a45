/*
 * Holds the inputs for one processFileSignature call: the PDF to sign, a page image to sign, the
 * signature image to apply and the page number.
 */
package com.welmerex.common.suport.signature;

public class FileSignatureBean {

	/**
	 * Page numbers start at 1. The value picks the PDF page to stamp and is also put into temp
	 * image names, so page 3 gives names such as "tempSignature3" followed by the call id.
	 */
	private int pageNum = 1;// 页码,默认为首页
	private String signaturepdfaddr = null;// 签批的pdf文件地址
	private String signaturepageimgaddr = null;// 签批的pdf文件对应页码的图片地址
	private String signatureimgaddr = null;// 签批所使用的图片地址
	
	public String getSignatureimgaddr() {
		return signatureimgaddr;
	}
	public void setSignatureimgaddr(String signatureimgaddr) {
		this.signatureimgaddr = signatureimgaddr;
	}
	public String getSignaturepdfaddr() {
		return signaturepdfaddr;
	}
	public void setSignaturepdfaddr(String signaturepdfaddr) {
		this.signaturepdfaddr = signaturepdfaddr;
	}
	public String getSignaturepageimgaddr() {
		return signaturepageimgaddr;
	}
	public void setSignaturepageimgaddr(String signaturepageimgaddr) {
		this.signaturepageimgaddr = signaturepageimgaddr;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	
	
}
