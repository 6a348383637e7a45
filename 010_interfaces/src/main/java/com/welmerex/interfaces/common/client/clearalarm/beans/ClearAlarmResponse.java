/*
 * Response to clearing an alarm. It is a JAXB root element named ClearAlarmResponse and adds no
 * fields to BaseInterfaceBean, so its XML holds only what that class maps.
 */
package com.welmerex.interfaces.common.client.clearalarm.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ClearAlarmResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClearAlarmResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;
	
	
}
