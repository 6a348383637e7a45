/*
 * Writes the requested key-value pairs into the node configuration in two places: the flat map
 * from getCfgAll and the parameter groups from getAllNodeCfgs. Any existing parameter whose key
 * was requested gets the new value in every group where it appears. Requested keys found in no
 * group are appended as new parameters to the group whose id is node, with the key used as both
 * key and name. The reply always reports success.
 */
package com.welmerex.commons.service.setnodeparameter;

import com.welmerex.commons.config.MsSysConfig;
import com.welmerex.interfaces.ResultCodeType;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.NodeParameter;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterRequest;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterResponse;
import com.welmerex.interfaces.common.client.setnodeparameter.interfaces.ISetNodeParameter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 设置节点参数：将给定的键值写入节点配置，及获取节点参数所返回的节点参数组（无此键的加入 node 组）
 */
public class SetNodeParameterImpl implements ISetNodeParameter {

	private static final Logger Log = Logger.getLogger(SetNodeParameterImpl.class);

	private MsSysConfig sysConfig = null;

	public SetNodeParameterImpl(MsSysConfig sysConfig) {
		this.sysConfig = sysConfig;
	}

	@Override
	public SetNodeParameterResponse loadSetNodeParameter(SetNodeParameterRequest request) {
		Log.info("设置节点参数：" + request.getNodeParamerter());
		Map<String, String> values = request.getNodeParamerter();
		// The flat map is updated first and always, even when the group list is null.
		sysConfig.getCfgAll().putAll(values);
		List<NodeParameter> groups = sysConfig.getAllNodeCfgs();
		if (groups != null) {
			// rest starts as a copy of every requested key and drops each key found in some group,
			// leaving only the keys that still need appending. The LinkedHashMap keeps request
			// order for them.
			Map<String, String> rest = new LinkedHashMap<String, String>(values);
			NodeParameter nodeGroup = null;
			for (NodeParameter group : groups) {
				// If several groups have the id node, the last one in the list receives the
				// appended parameters.
				if ("node".equals(group.getGroupId())) {
					nodeGroup = group;
				}
				for (ParaListInfo para : group.getParaList()) {
					// A key that appears in two groups is set in both, and removing it from rest
					// twice is harmless.
					if (values.containsKey(para.getParaKey())) {
						para.setParaValue(values.get(para.getParaKey()));
						rest.remove(para.getParaKey());
					}
				}
			}
			// For example, a request of {cpuInterval=30, ecid=ec9} against a node group that
			// already holds ecid sets ecid to ec9 in place. rest then keeps only cpuInterval,
			// which is appended here as a new parameter.
			for (Map.Entry<String, String> entry : rest.entrySet()) {
				ParaListInfo para = new ParaListInfo();
				para.setParaKey(entry.getKey());
				para.setParaName(entry.getKey());
				para.setParaValue(entry.getValue());
				nodeGroup.getParaList().add(para);
			}
		}
		SetNodeParameterResponse response = new SetNodeParameterResponse();
		response.setResultCode(ResultCodeType.SUCCESS);
		return response;
	}
}
