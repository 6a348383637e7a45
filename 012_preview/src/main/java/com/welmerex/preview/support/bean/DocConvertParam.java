/*
 * Holds the page range, zoom factor and extra-page count of a DCS conversion request; the bean
 * applies no checks, and unset numbers read as zero.
 */
package com.welmerex.preview.support.bean;

/**
 * DCS转换参数（报文中的docConvertParams）
 */
public class DocConvertParam {

	private int startPage;

	private int endPage;

	private float zoom;

	private int moreConvertPage;

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public int getMoreConvertPage() {
		return moreConvertPage;
	}

	public void setMoreConvertPage(int moreConvertPage) {
		this.moreConvertPage = moreConvertPage;
	}

}
