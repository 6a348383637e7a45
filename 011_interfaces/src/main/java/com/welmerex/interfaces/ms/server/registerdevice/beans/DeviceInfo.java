/*
 * Serializable record of a device and its user as reported by a terminal, held in fourteen String
 * fields. They cover account and device identifiers, the os and its version, and the client's
 * platform, version, custom version and id. Each field has a plain getter and setter with no
 * validation and no annotations, so any of them may be null or empty. Values are stored exactly as
 * set.
 */
package com.welmerex.interfaces.ms.server.registerdevice.beans;

import java.io.Serializable;

/**
 * 终端上报的设备信息。
 */
public class DeviceInfo implements Serializable {

	/**
	 * The serial version stays 1, so when fields are added, older serialized forms can still be
	 * read and the new fields come back null.
	 */
	private static final long serialVersionUID = 1L;

	private String msisdn;

	private String username;

	private String esn;

	private String ec;

	private String pin;

	private String imsi;

	private String os;

	private String osVersion;

	private String platformId;

	private String clientVersion;

	/**
	 * Named in lower case, unlike clientVersion and osVersion, so its bean property is
	 * customversion and its accessors are getCustomversion and setCustomversion.
	 */
	private String customversion;

	private String clientId;

	private String mac;

	private String openudid;

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEsn() {
		return esn;
	}

	public void setEsn(String esn) {
		this.esn = esn;
	}

	public String getEc() {
		return ec;
	}

	public void setEc(String ec) {
		this.ec = ec;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getCustomversion() {
		return customversion;
	}

	public void setCustomversion(String customversion) {
		this.customversion = customversion;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getOpenudid() {
		return openudid;
	}

	public void setOpenudid(String openudid) {
		this.openudid = openudid;
	}

}
