/*
 * Request bound to the RecordAlarmRequest root element. It declares no fields, so all it carries
 * comes from BaseInterfaceRequestBean.
 */
package com.welmerex.interfaces.common.server.recordalarm.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>记录告警请求</p>
 */
@XmlRootElement(name = "RecordAlarmRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class RecordAlarmRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

}
