/*
 * Response to a license notice. It is a JAXB root element named NotifyLicenseResponse and adds no
 * fields to BaseInterfaceBean.
 */
package com.welmerex.interfaces.common.client.notifylicense.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NotifyLicenseResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class NotifyLicenseResponse extends BaseInterfaceBean {
	private static final long serialVersionUID = 1L;

}
