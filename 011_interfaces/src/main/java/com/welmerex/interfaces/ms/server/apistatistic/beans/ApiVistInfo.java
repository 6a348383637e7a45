/*
 * Empty JAXB root element ApiVistInfo. Field access is declared but there are no fields, so it
 * marshals without content.
 */
package com.welmerex.interfaces.ms.server.apistatistic.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>接口访问统计信息</p>
 */
@XmlRootElement(name = "ApiVistInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ApiVistInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}
