/*
 * Empty request for a node URL update notice. It marshals as a root element named
 * AppDomainConfigUpdateNotifyRequest rather than the class name, and carries no fields.
 */
package com.welmerex.interfaces.common.client.nodeurlupdatenotify.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "AppDomainConfigUpdateNotifyRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeUrlUpdateNotifyRequest implements Serializable {

	private static final long serialVersionUID = 1L;	

}
