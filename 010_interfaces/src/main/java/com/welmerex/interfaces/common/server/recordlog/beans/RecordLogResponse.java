/*
 * JAXB-bound reply to a log submission, with no fields of its own beyond what BaseInterfaceBean
 * supplies.
 */
package com.welmerex.interfaces.common.server.recordlog.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RecordLogResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class RecordLogResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

}
