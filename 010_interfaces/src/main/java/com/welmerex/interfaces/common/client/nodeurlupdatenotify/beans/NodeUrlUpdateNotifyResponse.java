/*
 * Response to a node URL update notice, marshalled as AppDomainConfigUpdateNotifyResponse. It adds
 * nothing to BaseInterfaceBean, so only the fields mapped there appear in its XML.
 */
package com.welmerex.interfaces.common.client.nodeurlupdatenotify.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "AppDomainConfigUpdateNotifyResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class NodeUrlUpdateNotifyResponse extends BaseInterfaceBean {
	
	private static final long serialVersionUID = 1L;
}
