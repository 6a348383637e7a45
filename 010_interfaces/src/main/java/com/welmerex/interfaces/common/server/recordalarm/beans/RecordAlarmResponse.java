/*
 * JAXB-bound reply to an alarm record call. It declares no fields, so its XML content comes
 * entirely from BaseInterfaceBean.
 */
package com.welmerex.interfaces.common.server.recordalarm.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RecordAlarmResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class RecordAlarmResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

}
