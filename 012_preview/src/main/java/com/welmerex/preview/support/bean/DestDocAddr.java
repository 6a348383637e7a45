/*
 * Holds one page entry of a conversion result: a page number and an address, both kept as
 * unchecked strings.
 */
package com.welmerex.preview.support.bean;

public class DestDocAddr {
    private String pageNum;
    private String pageAddr;
    
	public String getPageNum() {
		return pageNum;
	}
	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
	public String getPageAddr() {
		return pageAddr;
	}
	public void setPageAddr(String pageAddr) {
		this.pageAddr = pageAddr;
	}
}
