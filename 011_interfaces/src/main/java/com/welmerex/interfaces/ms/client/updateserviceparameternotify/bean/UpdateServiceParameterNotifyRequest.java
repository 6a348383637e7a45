/*
 * Notification request that carries service parameters as a two-level map: group id to a map of
 * parameter key to value. These sit on top of the fields inherited from BaseInterfaceRequestBean.
 */
package com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>服务参数变更通知：参数组标识对应其参数键值</p>
 */
@XmlRootElement(name = "UpdateServiceParameterNotifyRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateServiceParameterNotifyRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

	/**
	 * For example, a group db with keys url and user is read as params.get("db").get("url"); JAXB
	 * writes both levels as key and value entries.
	 */
	@XmlElement
	private Map<String, Map<String, String>> params;

	public Map<String, Map<String, String>> getParams() {
		return params;
	}

	public void setParams(Map<String, Map<String, String>> params) {
		this.params = params;
	}

}
