/*
 * Describes one request parameter of a handler method for the API listing: its name, type name,
 * whether it is required and a description. GetServiceApiImplTest reads these as the name, type
 * and required attributes of a param element.
 */
package com.welmerex.spring.apiinfo;

/**
 * One described request parameter of a handler method.
 */
public class ApiMethodParameter
{
	/** 参数名 */
	private String name;

	/** 参数类型 */
	private String type;

	/** 是否必填 */
	private boolean required;

	/** 参数描述 */
	private String desc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
