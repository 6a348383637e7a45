/*
 * Contract for turning a request into a frame and parsing a reply frame.
 */
package com.welmerex.common.suport.weboffice;

public interface IWebOffice {
	public byte[] generateWebOfficeReqEntity(WebOfficeReq webOfficeReq);
	public WebOfficeRsp parseWebOfficeRspBody(WebOfficeReq webOfficeReq,byte[] rspBody);
}
