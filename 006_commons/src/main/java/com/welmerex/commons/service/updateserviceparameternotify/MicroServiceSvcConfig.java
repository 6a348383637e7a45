/*
 * Reads config.xml under SysConfig.baseurl through ConfigXmlUtil and flattens its local
 * configuration groups into a map from group id to parameter key to value. getParamters first
 * checks that the file exists, then getServiceSvcConf, readSvcConfig and getInitConf parse it. Any
 * parse failure is logged and turned into an empty list.
 */
package com.welmerex.commons.service.updateserviceparameternotify;

import com.welmerex.commons.config.SysConfig;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.ConfigXmlUtil;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.InitConf;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.LocalConf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * 微服务参数配置信息
 * 
 */
public class MicroServiceSvcConfig{
	private static Logger LOG = Logger.getLogger(MicroServiceSvcConfig.class);
	
	/**
	 * Replaced on every read, so it holds the configuration from the most recent call.
	 */
	private InitConf initConf;

	public Map<String,Map<String,String>> getParamters() {
		Map<String,Map<String,String>> params = new ConcurrentHashMap<String,Map<String,String>>();
		String svcConfPath = SysConfig.baseurl+"WEB-INF/classes/config.xml";
		File svcFile = new File(svcConfPath);
		// A missing file, a failed read or a null group list each yield an empty map. Groups that
		// share an id merge, and a repeated key keeps the last value. Group id, key and value must
		// be non-null, because ConcurrentHashMap rejects null.
		if(svcFile.exists()){
			List<LocalConf> svcConfigList = getServiceSvcConf(svcConfPath);
			if(null != svcConfigList){
				for(LocalConf localConf: svcConfigList){
					String groupId = localConf.getGroupId();
					List<ParaListInfo> paraList = localConf.getParaList();
					if(null != paraList){
						for(ParaListInfo paraInfo: paraList){
							Map<String, String> map = params.get(groupId);
							if(null == map){
								map = new ConcurrentHashMap<String,String>();
								params.put(groupId, map);
							}
							map.put(paraInfo.getParaKey(), paraInfo.getParaValue());
						}
					}
				}
			}
		}
		return params;
	}
	
	/**
	 * 返回svc配置文件
	 */
	public List<LocalConf> getServiceSvcConf(String svcConfPath){
		return readSvcConfig(svcConfPath);
	}
	
	
	/**
	 * 获取服务配置参数信息
	 */
	private List<LocalConf> readSvcConfig(String svcFilePath){
		initConf = getInitConf(svcFilePath);
		if (null == initConf) {
			LOG.error("读取svc配置文件失败。");
			return new ArrayList<LocalConf>();
		}
		return svcConfigToList(initConf);
		
	}

	/**
	 * 将svc配置文件InitConf转为List<LocalConf>集合
	 * @param initConf
	 * @return List<LocalConf>
	 */
	private List<LocalConf> svcConfigToList(InitConf initConf) {
		return initConf.getLocalConfs();
	}
	
	/**
	 * 获取svc配置文件信息 
	 * @return initConf
	 */
	private InitConf getInitConf(String svcFilePath) {
		InitConf initConf = null;
		try {
			initConf = ConfigXmlUtil.read(svcFilePath);
		} catch (Exception e) {
			LOG.error("读取config.xml失败，文件找不到。",e);
		}
		return initConf;
	}
}
