/*
 * JAXB response for the service-parameter update notification under root element
 * UpdateServiceParameterNotifyResponse; it declares no fields, so it carries only what
 * BaseInterfaceBean defines.
 */
package com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "UpdateServiceParameterNotifyResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateServiceParameterNotifyResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

}
