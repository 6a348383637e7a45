/*
 * Empty JAXB root element ClearAlarmRequest. Field access is declared but there are no fields, so
 * it marshals to an element with no content.
 */
package com.welmerex.interfaces.common.client.clearalarm.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>清除告警请求</p>
 */
@XmlRootElement(name = "ClearAlarmRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClearAlarmRequest implements Serializable {

	private static final long serialVersionUID = 1L;

}
