/*
 * A JAXB response bean, root element GetLicenseResponse, returning license parameters as a string
 * map together with an int license type.
 */
package com.welmerex.interfaces.common.server.getlicense.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>获取license文件内容接口</p>
 */
@XmlRootElement(name = "GetLicenseResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetLicenseResponse extends BaseInterfaceBean{

	private static final long serialVersionUID = 1L;
	@XmlElementWrapper(name = "licenseParas")
	/**
	 * license参数信息
	 */
	private Map<String,String> licensePara;
	
	/**
	 * license形式
	 */
	@XmlElement
	private int licenseType;

	/**
	 * Creates an empty HashMap on first call when none is set, and there is no setter, so code
	 * outside fills the map through this returned reference.
	 */
	public Map<String, String> getLicensePara() {
		if(licensePara==null){
			licensePara= new HashMap<String, String>();
		}
		return licensePara;
	}

	public int getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(int licenseType) {
		this.licenseType = licenseType;
	}
	
}
