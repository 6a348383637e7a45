/*
 * Response bound to the GetGlobalParametersResponse root element. It adds nothing to
 * BaseInterfaceBean, so its XML holds only resultCode and resultMessage.
 */
package com.welmerex.interfaces.common.server.getglobalparameters.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>获取全局共有、公用属性信息应答</p>
 */
@XmlRootElement(name = "GetGlobalParametersResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetGlobalParametersResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

}
