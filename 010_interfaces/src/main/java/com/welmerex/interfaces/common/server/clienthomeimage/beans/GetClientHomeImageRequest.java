/*
 * Request bound to the GetClientHomeImageRequest root element. It declares no fields, so all it
 * carries comes from BaseInterfaceRequestBean.
 */
package com.welmerex.interfaces.common.server.clienthomeimage.beans;

import com.welmerex.interfaces.BaseInterfaceRequestBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>客户端获取首页轮播展示图请求</p>
 */
@XmlRootElement(name = "GetClientHomeImageRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetClientHomeImageRequest extends BaseInterfaceRequestBean {

	private static final long serialVersionUID = 1L;

}
