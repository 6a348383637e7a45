/*
 * Response adding a String-to-String map to the inherited result fields. The field and accessors
 * are typed as HashMap, so callers must pass that class rather than any Map.
 */
package com.welmerex.interfaces.ms.server.appParamConfig.beans;

import com.welmerex.interfaces.BaseInterfaceBean;

import java.util.HashMap;

/**
 * 应用参数配置应答。
 */
public class AppParamConfigResponse extends BaseInterfaceBean {

	private static final long serialVersionUID = 1L;

	private HashMap<String, String> map;

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}

}
