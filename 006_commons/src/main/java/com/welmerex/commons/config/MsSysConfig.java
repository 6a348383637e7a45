/*
 * Builds this service's settings map from svc-init.conf. init picks the file under EXMOBI_HOME
 * when that is set, otherwise under the classes directory, and it resolves the ehcache path. It
 * then loads the YAML into InitConf and flattens it into svcMap. During flattening the data and
 * temp directories are resolved and created. The static file-name fields are set through instance
 * setters, so setEhcache and setEhcacheExmobi must run before init, which reads them and then
 * overwrites ehcache with the resolved path. The URL getters rewrite "mps" in stored URLs to
 * containerId_serviceId.
 */
package com.welmerex.commons.config;

import com.welmerex.interfaces.common.client.getnodeparameter.beans.NodeParameter;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.LocalConf;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.ho.yaml.Yaml;

public class MsSysConfig extends SysConfig {
	private static Logger LOG = Logger.getLogger(MsSysConfig.class);

	private InitConf initConf;

	private static String appflag;
	private static String mimetypes;
	private static String ehcache;
	private static String ehcacheExmobi;

	@Override
	public void init() {
		super.init();

		// exmobihome always ends in "/" after SysConfig's static block, so the relative path is
		// appended directly.
		if (null != exmobihome && !"".equals(exmobihome)) {
			this.svcConfPath = exmobihome + "conf/mps/svc-init.conf";
		} else {
			this.svcConfPath = classurl + "svc-init.conf";
		}

		ehcache = getEhcacheConfigFilePath();

		this.svcMap = readSvcConfig(this.svcConfPath);
	}

	/**
	 * The file under EXMOBI_HOME is used only when that variable is set and the file exists;
	 * otherwise the path falls back to classurl. For example, with /opt/x/ and conf/eh.xml it
	 * returns /opt/x/conf/eh.xml if that file is present.
	 */
	private String getEhcacheConfigFilePath() {

		String echachePath = null;
		if (null != exmobihome) {
			echachePath = exmobihome + MsSysConfig.ehcacheExmobi;
			File svcFile = new File(echachePath);
			if (!svcFile.exists()) {
				echachePath = classurl + MsSysConfig.ehcache;
			}
		} else {
			echachePath = classurl + MsSysConfig.ehcache;
		}
		return echachePath;
	}

	/**
	 * A configured data path is kept only if it already exists as a directory and is never
	 * created. Otherwise the method calls itself once with null, which goes to the default branch,
	 * so the recursion ends there. The default is EXMOBI_HOME/data/ms, or data/ms three levels
	 * above the classes directory, and it is created if absent. In both cases a tempfile subfolder
	 * is created, and both paths are written into the map.
	 */
	private void tempFilePath(String data, Map<String, String> map) {
		String homeDataPath = null;
		if (null != data && !"".equals(data.trim())) {
			homeDataPath = data;
			File f = new File(homeDataPath);
			if (!f.exists() || !f.isDirectory()) {
				tempFilePath(null, map);
				return;
			}
		} else {
			String bcsHome = SysConfig.exmobihome;
			if (null != bcsHome && !bcsHome.isEmpty()) {
				homeDataPath = bcsHome + "data/ms";
			} else {
				String path = SysConfig.classurl;
				File f = new File(path);
				// This walks three levels up from the classes directory, so /r/a/b/c/d/classes/
				// gives /r/a/b, and the next lines turn that into /r/a/b/data/ms.
				homeDataPath = f.getParentFile().getParentFile().getParent();
				homeDataPath = homeDataPath.replace("\\", "/");
				// The check avoids a doubled slash when the parent is a root such as "/", which
				// becomes "/data/ms".
				if (homeDataPath.endsWith("/")) {
					homeDataPath += "data/ms";
				} else {
					homeDataPath += "/data/ms";
				}
			}
			File f = new File(homeDataPath);

			if (!f.exists()) {
				f.mkdirs();
			}
		}
		String temp = homeDataPath + "/tempfile";
		File tf = new File(temp);
		if (!tf.exists()) {
			tf.mkdirs();
		}
		// This replaces any configured datafilepath with the directory actually chosen, so readers
		// see the path in use.
		map.put(ConfigCode.DATAFILEPATH, homeDataPath);
		map.put(ConfigCode.TEMPFILEPATH, temp);
	}

	/**
	 * Both the node-parameter list and the local-conf list must be present in the YAML; a null
	 * list makes the for-each throw NullPointerException.
	 */
	private Map<String, String> svcConfigToMap(InitConf initConf) {
		final Map<String, String> svcMap = new ConcurrentHashMap<String, String>();
		List<NodeParameter> nodeParamerters = initConf.getNodeParameters();
		for (NodeParameter nodeParamerter : nodeParamerters) {
			for (ParaListInfo paraListInfo : nodeParamerter.getParaList()) {
				svcMap.put(paraListInfo.getParaKey(),
						paraListInfo.getParaValue());
			}
		}
		initConf.setNodeParameters(nodeParamerters);

		List<LocalConf> localConfs = initConf.getLocalConfs();

		// Local confs are applied after node parameters, so for a key in both, the local value is
		// the one kept.
		for (LocalConf localConf : localConfs) {
			for (ParaListInfo paraListInfo : localConf.getParaList()) {
				svcMap.put(paraListInfo.getParaKey(),
						paraListInfo.getParaValue());
			}
		}

		// 处理文件存储路径，拼接TEMPFILEPATH
		String data = svcMap.get(ConfigCode.DATAFILEPATH);

		tempFilePath(data, svcMap);

		return svcMap;

	}

	/**
	 * If the file can't be loaded, the result is an empty map. Every getCfgByKey call then returns
	 * null, and the URL getters, which call replace on that value, would throw
	 * NullPointerException.
	 */
	private Map<String, String> readSvcConfig(String svcFilePath) {

		this.initConf = getInitConf(svcFilePath);

		if (null == this.initConf) {
			LOG.error(("读取svc配置文件失败。"));
			return new ConcurrentHashMap<String, String>();
		}

		return svcConfigToMap(this.initConf);

	}

	/**
	 * A missing file is logged and yields null, which readSvcConfig turns into an empty map.
	 */
	private InitConf getInitConf(String svcFilePath) {
		InitConf initConf = null;
		try {
			initConf = Yaml.loadType(new File(svcFilePath), InitConf.class);
		} catch (FileNotFoundException e) {
			LOG.error(("读取svc-init.conf失败，文件找不到。"), e);
		}

		return initConf;
	}

	public static String getEhcacheConfPath() {
		return MsSysConfig.ehcache;
	}

	public static String getMimeTypesPath() {
		return MsSysConfig.mimetypes;
	}

	/**
	 * baseurl always ends in "/", so appflag should be given as a relative path without a leading
	 * slash.
	 */
	public static String getAppflagPath() {
		return (SysConfig.baseurl + MsSysConfig.appflag);
	}

	public void setResourceFilePath(String resourceFilePath) {
		this.resourceFilePath = resourceFilePath;
	}

	public String getSvcConfPath() {
		return svcConfPath;
	}

	public void setSvcConfPath(String svcConfPath) {
		this.svcConfPath = svcConfPath;
	}

	public void setSvcConfExmobi(String svcConfExmobi) {
		this.svcConfExmobi = svcConfExmobi;
	}

	public void setAppflag(String appflag) {
		MsSysConfig.appflag = appflag;
	}

	public void setMimetypes(String mimetypes) {
		MsSysConfig.mimetypes = mimetypes;
	}

	public void setEhcache(String ehcache) {
		MsSysConfig.ehcache = ehcache;
	}

	public void setEhcacheExmobi(String ehcacheExmobi) {
		MsSysConfig.ehcacheExmobi = ehcacheExmobi;
	}

	/**
	 * Returns null before init or when svc-init.conf failed to load, because initConf is then
	 * null.
	 */
	public List<NodeParameter> getAllNodeCfgs() {
		if (null != this.initConf) {
			return this.initConf.getNodeParameters();
		} else {
			return null;
		}

	}

	@Override
	public boolean addCfgByKey(Object obj) {
		return false;
	}

	@Override
	public String getSelfNodeUrl() {
		return getCfgByKey(ConfigCode.NODEURL).replace("mps",
				getContainerId() + "_" + getServiceId());
	}

	@Override
	public String getManagerUrl() {
		return getCfgByKey(ConfigCode.EMPWEBSERVICE).replace("mps",
				getContainerId() + "_" + getServiceId());
	}

	@Override
	public String getServiceUrl() {
		return getCfgByKey(ConfigCode.SERVICEURL).replace("mps",
				getContainerId() + "_" + getServiceId());
	}

	@Override
	public String getEcId() {
		return getCfgByKey(ConfigCode.ECID);
	}

	@Override
	public String getRegisterFlag() {

		return null;
	}
}
