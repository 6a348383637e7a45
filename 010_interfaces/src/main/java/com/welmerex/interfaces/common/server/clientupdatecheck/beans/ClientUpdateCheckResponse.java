/*
 * A JAXB response bean, marshalled with root element ClientUpdateCheckResponse, that reports a
 * client's version-check result. Field access makes each private field an element of the same
 * name, so renaming a field changes the XML the client reads. Every value, the force-update flag
 * included, is a plain string; the bean does no parsing or checks, and getters return whatever was
 * set, null by default.
 */
package com.welmerex.interfaces.common.server.clientupdatecheck.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>版本更新检测返回值</p>
 */
@XmlRootElement(name="ClientUpdateCheckResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClientUpdateCheckResponse extends BaseInterfaceBean{

	private static final long serialVersionUID = 1L;
	
	@XmlElement
	private String version;
	
	/**
	 * Held as text rather than boolean, so which values mean "force" is decided by whoever fills
	 * and reads it, not here.
	 */
	@XmlElement
	private String forceUpdate;
	
	@XmlElement
	private String detail;
	
	/**
	 * A String, not a URI type, so no format check happens when it is set or unmarshalled.
	 */
	@XmlElement
	private String downloadUri;
	@XmlElement
	private String bcsurl;
	@XmlElement
	private String bcssslurl;
	@XmlElement
	private String pnsurl;
	@XmlElement
	private String pnssslurl;
	@XmlElement
	private String serveralertmsg;
	/**
	 * Kept apart from the message text, so the id and the message can be set independently of each
	 * other.
	 */
	@XmlElement
	private String serveralertmsgId;
	@XmlElement
	private String acceptFeature;

	public String getServeralertmsg() {
		return serveralertmsg;
	}

	public void setServeralertmsg(String serveralertmsg) {
		this.serveralertmsg = serveralertmsg;
	}

	

	public String getServeralertmsgId() {
		return serveralertmsgId;
	}

	public void setServeralertmsgId(String serveralertmsgId) {
		this.serveralertmsgId = serveralertmsgId;
	}

	public String getAcceptFeature() {
		return acceptFeature;
	}

	public void setAcceptFeature(String acceptFeature) {
		this.acceptFeature = acceptFeature;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDownloadUri() {
		return downloadUri;
	}

	public void setDownloadUri(String downloadUri) {
		this.downloadUri = downloadUri;
	}

	public String getBcsurl() {
		return bcsurl;
	}

	public void setBcsurl(String bcsurl) {
		this.bcsurl = bcsurl;
	}

	public String getBcssslurl() {
		return bcssslurl;
	}

	public void setBcssslurl(String bcssslurl) {
		this.bcssslurl = bcssslurl;
	}

	public String getPnsurl() {
		return pnsurl;
	}

	public void setPnsurl(String pnsurl) {
		this.pnsurl = pnsurl;
	}

	public String getPnssslurl() {
		return pnssslurl;
	}

	public void setPnssslurl(String pnssslurl) {
		this.pnssslurl = pnssslurl;
	}
	

}
