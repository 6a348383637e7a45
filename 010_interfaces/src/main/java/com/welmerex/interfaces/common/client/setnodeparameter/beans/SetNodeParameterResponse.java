/*
 * Response to setting node parameters. It is a JAXB root element named SetNodeParameterResponse
 * and adds no fields to BaseInterfaceBean, relying on that class for all its content.
 */
package com.welmerex.interfaces.common.client.setnodeparameter.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SetNodeParameterResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class SetNodeParameterResponse extends BaseInterfaceBean {
	private static final long serialVersionUID = 1L;
}
