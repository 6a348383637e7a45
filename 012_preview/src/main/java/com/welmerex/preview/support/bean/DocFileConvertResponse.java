/*
 * Carries a conversion reply: a result string, a message, a page count, a request identifier and a
 * list of per-page address entries. Only the list getter adds logic; all other accessors just
 * store and return values.
 */
package com.welmerex.preview.support.bean;

import java.util.ArrayList;
import java.util.List;

public class DocFileConvertResponse {
	
	protected String result;
	protected String msg;
	protected List<DestDocAddr> destDocAddr;
	/**
	 * This defaults to 0 and is set separately from the list, so nothing keeps it equal to the
	 * list size.
	 */
	protected int totalPage;
	protected String requestIdentifier;
	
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
	/**
	 * This never returns null: an unset list is replaced by a new empty ArrayList and kept, so
	 * callers can add entries to the returned list.
	 */
	public List<DestDocAddr> getDestDocAddr() {
		if (destDocAddr == null) {
			destDocAddr = new ArrayList<DestDocAddr>();
		}
		return destDocAddr;
	}
	public void setDestDocAddr(List<DestDocAddr> destDocAddr) {
		this.destDocAddr = destDocAddr;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public String getRequestIdentifier() {
		return requestIdentifier;
	}
	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
	}
}
