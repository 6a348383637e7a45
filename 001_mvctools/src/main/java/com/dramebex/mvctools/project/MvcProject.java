/*
 * Holds one workspace project's settings (type, appid, apppath, devicetype, name, logo path and
 * version) next to its IProject handle. Each field is read and written only through its getter and
 * setter pair. The setters do no validation, so unset strings stay null and projectType stays 0.
 */
package com.dramebex.mvctools.project;

import org.eclipse.core.resources.IProject;

public class MvcProject{

	//MVC工程IProject对象
	private IProject project;
	
	//工程类型，普通MVC工程或者扩展MVC工程
	private int projectType;
	
	//MVC工程appid配置值
	private String appId;
	
	//MVC工程apppath配置值
	private String appPath;
	
	//MVC工程devicetype配置值
	private String devicetype;
	
	/**
	 * Like logoPath and version below, this carries no Javadoc, and it is filled only by whoever
	 * calls the matching setter.
	 */
	private String appName;
	
	private String logoPath;
	private String version;
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public int getProjectType() {
		return projectType;
	}

	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	
}
