/*
 * Request bound to the ClientUpdateCheckRequest root element. It declares no fields, so all it
 * carries comes from BaseInterfaceRequestBean.
 */
package com.welmerex.interfaces.common.server.clientupdatecheck.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>客户端更新检查请求</p>
 */
@XmlRootElement(name = "ClientUpdateCheckRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClientUpdateCheckRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

}
