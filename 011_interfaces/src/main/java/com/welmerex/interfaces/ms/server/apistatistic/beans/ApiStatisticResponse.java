/*
 * An empty JAXB root element for the statistic report reply, with no fields of its own, so
 * anything it marshals comes from BaseInterfaceBean.
 */
package com.welmerex.interfaces.ms.server.apistatistic.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ApiStatisticResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class ApiStatisticResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

}
