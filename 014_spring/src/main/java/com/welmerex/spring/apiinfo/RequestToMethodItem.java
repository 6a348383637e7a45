/*
 * Holds the description of one API endpoint: the controller and method that serve it, its request
 * type and URL, parameter and header lists, return type, the method's annotations, and text for
 * the request, response and description bodies, all filled in through setters and summed up by
 * toString.
 */
package com.welmerex.spring.apiinfo;

import java.lang.annotation.Annotation;
import java.util.List;

public class RequestToMethodItem {

	/**
	 * Unlike the body and description fields below, which start as empty strings, this and the
	 * other name, type and list fields stay null until set.
	 */
	private String controllerName;

	private String methodName;
	/** 请求类型 */
	private String requestType;
	/** 请求url */
	private String requestUrl;

	private List<ApiMethodParameter> methodParma;
	/** header 参数 */
	private List<ApiHeaderParameter> headerParma;

	private String returnType;

	/**
	 * Kept as the raw annotation array; the getter hands back this same array reference, so
	 * changes made through it show here.
	 */
	private Annotation[] mothodAnnotations;
	/** 请求报文 */
	private String apiRequestBody = "";
	/** 成功响应报文 */
	private String apiSuccessResponseBody = "";
	/** 响应报文是不是文件 true代表是文件，其他不是 */
	private boolean apiSuccRspIsFile = false;
	/** 失败响应报文 */
	private String apiFailResponseBody = "";
	/** 接口描述 */
	private String apiDescription = "";

	public List<ApiHeaderParameter> getHeaderParma() {
		return headerParma;
	}

	public void setHeaderParma(List<ApiHeaderParameter> headerParma) {
		this.headerParma = headerParma;
	}

	public String getControllerName() {
		return controllerName;
	}

	public void setControllerName(String controllerName) {
		this.controllerName = controllerName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public List<ApiMethodParameter> getMethodParma() {
		return methodParma;
	}

	public void setMethodParma(List<ApiMethodParameter> methodParma) {
		this.methodParma = methodParma;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public Annotation[] getMothodAnnotations() {
		return mothodAnnotations;
	}

	public void setMothodAnnotations(Annotation[] mothodAnnotations) {
		this.mothodAnnotations = mothodAnnotations;
	}

	public String getApiRequestBody() {
		return apiRequestBody;
	}

	public void setApiRequestBody(String apiRequestBody) {
		this.apiRequestBody = apiRequestBody;
	}

	public String getApiSuccessResponseBody() {
		return apiSuccessResponseBody;
	}

	public void setApiSuccessResponseBody(String apiSuccessResponseBody) {
		this.apiSuccessResponseBody = apiSuccessResponseBody;
	}

	public String getApiFailResponseBody() {
		return apiFailResponseBody;
	}

	public void setApiFailResponseBody(String apiFailResponseBody) {
		this.apiFailResponseBody = apiFailResponseBody;
	}

	public String getApiDescription() {
		return apiDescription;
	}

	public void setApiDescription(String apiDescription) {
		this.apiDescription = apiDescription;
	}

	/** 响应报文是不是文件 true代表是文件，其他不是 */
	public boolean isApiSuccRspIsFile() {
		return apiSuccRspIsFile;
	}
	/** 响应报文是不是文件 true代表是文件，其他不是 */
	public void setApiSuccRspIsFile(boolean apiSuccRspIsFile) {
		this.apiSuccRspIsFile = apiSuccRspIsFile;
	}

	/**
	 * Only the controller, method, request type, URL and parameter list are printed, one
	 * "name:value" each ending in \r\n, and unset fields print as "null". For example
	 * controllerName "UserController" gives "controllerName:UserController\r\n".
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("controllerName:" + controllerName);
		buff.append("\r\n");
		buff.append("methodName:" + methodName);
		buff.append("\r\n");
		buff.append("requestType:" + requestType);
		buff.append("\r\n");
		buff.append("requestUrl:" + requestUrl);
		buff.append("\r\n");
		// The list's own toString renders the parameters, and the separator follows on the same
		// line, with \r\n only after it.
		buff.append("methodParmaTypes:" + methodParma);
		buff.append("======================================");
		buff.append("\r\n");
		return buff.toString();
	}

}
