/*
 * Holds a service's parameter configuration as two lists, node-level NodeParameter groups and
 * LocalConf groups, and orders two configurations by comparing the parameters they contain.
 */
package com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean;

import com.welmerex.commons.config.SVCUtil;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.NodeParameter;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitConf implements Serializable, Comparable<InitConf> {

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


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(InitConf dest) {
		// Flattens each side into one map keyed by paraKey, putting local entries after node
		// entries, so a local param replaces a node param with the same key: node port=80 and
		// local port=81 leave port=81. Both maps then go to SVCUtil.compareSVCFiles for the
		// result.
		Map<String, ParaListInfo> map = new HashMap<String, ParaListInfo>();
		// Both lists and every paraList, on this object and on dest, must be non-null, because the
		// loops iterate them directly.
		for (NodeParameter np : nodeParameters) {
			for (ParaListInfo pli : np.getParaList()) {
				map.put(pli.getParaKey(), pli);
			}
		}
		for (LocalConf lc : localConfs) {
			for (ParaListInfo pli : lc.getParaList()) {
				map.put(pli.getParaKey(), pli);
			}
		}
		Map<String, ParaListInfo> destMap = new HashMap<String, ParaListInfo>();
		for (NodeParameter np : dest.getNodeParameters()) {
			for (ParaListInfo pli : np.getParaList()) {
				destMap.put(pli.getParaKey(), pli);
			}
		}
		for (LocalConf lc : dest.getLocalConfs()) {
			for (ParaListInfo pli : lc.getParaList()) {
				destMap.put(pli.getParaKey(), pli);
			}
		}

		return SVCUtil.compareSVCFiles(map, destMap);
	}

}
