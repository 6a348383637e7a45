/*
 * JAXB request body for the service-API lookup under root element GetServiceApiRequest; it adds no
 * fields, so only what BaseInterfaceRequestBean defines is carried.
 */
package com.welmerex.interfaces.ms.client.getserviceapi.bean;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlRootElement(name = "GetServiceApiRequest")
public class GetServiceApiRequest extends BaseInterfaceRequestBean {
    private static final long serialVersionUID = 1L;
}
