/*
 * JAXB-bound request body for the heartbeat call. It declares no fields of its own, so all its
 * marshalled content comes from BaseInterfaceRequestBean.
 */
package com.welmerex.interfaces.common.server.heartbeat.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "HeartBeatRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class HeartBeatRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

}
