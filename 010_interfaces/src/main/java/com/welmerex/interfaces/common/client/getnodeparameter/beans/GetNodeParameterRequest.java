/*
 * Request for reading node parameters. It is an empty JAXB root element named
 * GetNodeParameterRequest with no fields, so its body carries no arguments.
 */
package com.welmerex.interfaces.common.client.getnodeparameter.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetNodeParameterRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetNodeParameterRequest implements Serializable {

	private static final long serialVersionUID = 1L;

}
