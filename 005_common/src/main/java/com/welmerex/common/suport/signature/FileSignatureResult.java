/*
 * Carries the result of processFileSignature: a success flag and the temp paths of the signed PDF
 * and the signed page image.
 */
package com.welmerex.common.suport.signature;

public class FileSignatureResult {

	// 结果
	private boolean result = false;
	// 签批后pdf文件地址
	private String signaturePdfPath = null;
	// 签批后的图片
	private String signatureImgPath = null;
	
	/**
	 * The flag defaults to false and is set true only on success. Either path stays null when that
	 * input was not given.
	 */
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	
	public String getSignaturePdfPath() {
		return signaturePdfPath;
	}
	public void setSignaturePdfPath(String signaturePdfPath) {
		this.signaturePdfPath = signaturePdfPath;
	}
	public String getSignatureImgPath() {
		return signatureImgPath;
	}
	public void setSignatureImgPath(String signatureImgPath) {
		this.signatureImgPath = signatureImgPath;
	}
	
	
	
	
}
