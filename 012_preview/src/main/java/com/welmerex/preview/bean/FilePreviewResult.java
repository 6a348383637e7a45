/*
 * Carries the outcome of one document preview: a result code with its message, the conversion
 * identifier, one page's file data, the current and total page numbers and the source file's Md5.
 * PreviewTest passes the identifier and Md5 back to fetch another page, and reads "0" as success,
 * "2" for a page past the end and "-1" for an unreachable server.
 */
package com.welmerex.preview.bean;

/**
 * 文档预览结果：结果码、描述、转换标识、当前分页文件、页码与源文件Md5
 */
public class FilePreviewResult {

	private String result;

	private String msg;

	private String convertIdentifier;

	private FileDataBean filePage;

	/**
	 * The page numbers are primitives, so an unset value reads as 0 rather than null.
	 */
	private int currentPageNum;

	private int totalPageNum;

	private String fileMd5;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getConvertIdentifier() {
		return convertIdentifier;
	}

	public void setConvertIdentifier(String convertIdentifier) {
		this.convertIdentifier = convertIdentifier;
	}

	public FileDataBean getFilePage() {
		return filePage;
	}

	public void setFilePage(FileDataBean filePage) {
		this.filePage = filePage;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public void setCurrentPageNum(int currentPageNum) {
		this.currentPageNum = currentPageNum;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

}
