/*
 * Holds the four API documentation annotations found on one handler method, so GetServiceApiImpl
 * can null-check each one and pull out its description or example. Each field stays null until a
 * matching annotation is seen. Each setter call replaces the earlier value, so when several
 * annotation arrays are scanned into the same holder, the last match of each type is kept.
 */
package com.welmerex.spring.apiinfo;

import com.welmerex.spring.annotate.api.ApiDescription;
import com.welmerex.spring.annotate.api.ApiFailResponseBody;
import com.welmerex.spring.annotate.api.ApiRequestBody;
import com.welmerex.spring.annotate.api.ApiSuccessResponseBody;

public class ApiAnnotations 
{
	//描述
	private ApiDescription apiDescription					=null;
	//失败返回
	private ApiFailResponseBody apiFailResponseBody			=null;
	//请求body
	private ApiRequestBody apiRequestBody					=null;
	//成功返回
	private ApiSuccessResponseBody apiSucessResponseBody	=null;
	
	
	public ApiDescription getApiDescription() {
		return apiDescription;
	}
	public void setApiDescription(ApiDescription apiDescription) {
		this.apiDescription = apiDescription;
	}
	public ApiFailResponseBody getApiFailResponseBody() {
		return apiFailResponseBody;
	}
	public void setApiFailResponseBody(ApiFailResponseBody apiFailResponseBody) {
		this.apiFailResponseBody = apiFailResponseBody;
	}
	public ApiRequestBody getApiRequestBody() {
		return apiRequestBody;
	}
	public void setApiRequestBody(ApiRequestBody apiRequestBody) {
		this.apiRequestBody = apiRequestBody;
	}
	public ApiSuccessResponseBody getApiSucessResponseBody() {
		return apiSucessResponseBody;
	}
	public void setApiSucessResponseBody(ApiSuccessResponseBody apiSucessResponseBody) {
		this.apiSucessResponseBody = apiSucessResponseBody;
	}
}
