/*
 * An empty JAXB request bean with root element GetLicenseRequest; it declares no fields of its
 * own, so the request holds only what BaseInterfaceRequestBean defines.
 */
package com.welmerex.interfaces.common.server.getlicense.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>获取license文件内容接口</p>
 */
@XmlRootElement(name = "GetLicenseRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetLicenseRequest extends BaseInterfaceRequestBean{

	private static final long serialVersionUID = 1L;

}
