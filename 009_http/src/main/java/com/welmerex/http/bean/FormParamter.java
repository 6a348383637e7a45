package com.welmerex.http.bean;

import java.io.Serializable;

/**
 * 表单参数：值为字符串或附件（AttachFile）。
 */
public class FormParamter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private Object value;

	public FormParamter() {
	}

	public FormParamter(String name, Object value) {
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
