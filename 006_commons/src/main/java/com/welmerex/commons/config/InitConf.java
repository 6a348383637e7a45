/*
 * Serializable holder that MsSysConfig fills by loading svc-init.conf with Yaml.loadType.
 * Node-parameter pairs are merged into the settings map first and local-conf pairs after them, so
 * on a duplicate key the local value wins.
 */
package com.welmerex.commons.config;

import com.welmerex.interfaces.common.client.getnodeparameter.beans.NodeParameter;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.LocalConf;

import java.io.Serializable;
import java.util.List;

public class InitConf implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<NodeParameter> nodeParameters;
	
	private List<LocalConf> localConfs;
	
	public List<NodeParameter> getNodeParameters() {
		return nodeParameters;
	}

	public void setNodeParameters(List<NodeParameter> nodeParamerters) {
		this.nodeParameters = nodeParamerters;
	}

	public List<LocalConf> getLocalConfs() {
		return localConfs;
	}

	public void setLocalConfs(List<LocalConf> localConfs) {
		this.localConfs = localConfs;
	}
}
