/*
 * Request parameters for a conversion: source extension, page number and zoom factor.
 */
package com.welmerex.preview.bean;

/**
 * 文档转换接口请求参数
 * 
 *
 */
public class DocConvertParam {
	
	/**
	 * 源文件后缀名
	 */
	private String srcFileExt = null;
	
	/**
	 * 页码
	 */
	private int pageNum = 0;
	
	/**
	 * 缩放倍数
	 */
	private float zoom = 1;
	
	/**
	 * Read by the converters' case-insensitive extension check, which rejects null.
	 */
	public String getSrcFileExt() {
		return srcFileExt;
	}

	public void setSrcFileExt(String srcFileExt) {
		this.srcFileExt = srcFileExt;
	}

	/**
	 * Defaults to 0, and zoom defaults to 1, unless set.
	 */
	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
	

	
	
}
