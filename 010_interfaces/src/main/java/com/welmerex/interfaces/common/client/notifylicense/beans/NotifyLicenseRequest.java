/*
 * Request for a license notice: a map of license key-value pairs under a licenseParas wrapper,
 * plus an int license type.
 */
package com.welmerex.interfaces.common.client.notifylicense.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NotifyLicenseRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class NotifyLicenseRequest implements Serializable {
	/**
	 * 授权信息key--value
	 */
	@XmlElementWrapper(name = "licenseParas")
	private Map<String, String> licensePara;
	/**
	 * 授权类型
	 */
	@XmlElement
	private int licenseType;
	
	private static final long serialVersionUID = 1L;

	public void setLicenseType(int licenseType) {
		this.licenseType = licenseType;
	}

	/**
	 * The class has no setter for the map, so callers fill the one returned here. It is created
	 * empty on first access and is never returned as null.
	 */
	public Map<String, String> getLicensePara() {
		if (licensePara == null) {
			licensePara = new HashMap<String, String>();
		}
		return this.licensePara;
	}
	
	public int getLicenseType() {
		return licenseType;
	}
}
