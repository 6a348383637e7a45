/*
 * A JAXB result bean, marshalled as the root element "result", that carries the home carousel
 * picture list; because access is by field and there is no wrapper, each list entry becomes its
 * own repeated "image" element.
 */
package com.welmerex.interfaces.common.server.clienthomeimage.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>客户端获取首页轮播展示图</p>
 */
@XmlRootElement(name = "result")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetClientHomeImageResponse extends BaseInterfaceBean{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 首页展示图列表
	 */
	@XmlElement(name="image")
	private List<ClientPicBean> picList;

	/**
	 * @return the picList
	 */
	public List<ClientPicBean> getPicList() {
		// Returns the stored reference as is, so this may be null when nothing was set or
		// unmarshalled.
		return picList;
	}

	/**
	 * @param picList the picList to set
	 */
	public void setPicList(List<ClientPicBean> picList) {
		this.picList = picList;
	}

	

}
