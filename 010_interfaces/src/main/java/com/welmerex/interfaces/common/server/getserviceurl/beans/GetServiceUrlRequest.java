package com.welmerex.interfaces.common.server.getserviceurl.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>获取所有服务地址列表</p>
 */
@XmlRootElement(name = "GetServiceUrlRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetServiceUrlRequest extends BaseInterfaceRequestBean {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 平台编码
	 */
	@XmlElement
	private String ecId;

	/**
	 * The element is named ecId after the field, and XML names are case-sensitive, so a request
	 * sending ecid leaves this null.
	 */
	public String getEcId() {
		return ecId;
	}

	public void setEcId(String ecId) {
		this.ecId = ecId;
	}
	
}
