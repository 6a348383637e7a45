/*
 * Empty serializable bean bound to the XML root element image; with no fields, it marshals to an
 * empty image element.
 */
package com.welmerex.interfaces.common.server.clienthomeimage.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>首页展示图</p>
 */
@XmlRootElement(name = "image")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClientPicBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
