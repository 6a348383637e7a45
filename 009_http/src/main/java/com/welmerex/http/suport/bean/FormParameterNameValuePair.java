package com.welmerex.http.suport.bean;

import java.io.Serializable;

/**
 * 表单参数：值为字符串或文件（FileDataBean）。
 */
public class FormParameterNameValuePair implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private Object value;

	public FormParameterNameValuePair() {
	}

	public FormParameterNameValuePair(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
