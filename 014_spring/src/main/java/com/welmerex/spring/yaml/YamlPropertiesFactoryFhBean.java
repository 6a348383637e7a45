package com.welmerex.spring.yaml;

import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.ConfigXmlUtil;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.InitConf;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.LocalConf;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.Resource;

/**
 * 读取 config.xml 中的服务参数，并以 Properties 形式提供
 */
public class YamlPropertiesFactoryFhBean implements FactoryBean<Properties>, InitializingBean {

	/**
	 * The singleton flag decides whether config.xml is read once at startup or on every getObject
	 * call.
	 */
	private static Logger LOG = Logger.getLogger(YamlPropertiesFactoryFhBean.class);
	
	private boolean singleton = true;

	private Properties properties;

	private Resource[] resources = new Resource[0];

	public void setResources(Resource... resources) {
		this.resources = resources;
	}

	/**
	 * Is this a singleton -- that is, should the same properties objects always
	 * be returned from {@link #getObject()}?
	 */
	public void setSingleton(boolean singleton) {
		this.singleton = singleton;
	}

	public boolean isSingleton() {
		return this.singleton;
	}

	public void afterPropertiesSet() {
		if (isSingleton()) {
			this.properties = createProperties();
		}
	}

	@Override
	public Properties getObject() {
		// If singleton is false, or afterPropertiesSet was never called, properties stays null, so
		// each call reads config.xml again.
		return (this.properties != null ? this.properties : createProperties());
	}

	public Class<?> getObjectType() {
		return Properties.class;
	}

	/**
	 * Template method that subclasses may override to construct the exposed
	 * properties object. The default implementation reads the parameters
	 * from the classpath file config.xml.
	 *
	 * @return the created properties
	 */
	protected Properties createProperties() {
		
		Properties result = new Properties();
		// 1 读取服务加载配置文件
		Map<String, String> svcMap = new HashMap<String, String>();
		try {
			// The whole URL is encoded, so the URI parses as a relative path and getPath gives it
			// back decoded, except that spaces come back as "+". For example "file:/opt/my
			// app/config.xml" becomes "file:/opt/my+app/config.xml", then "file:/opt/my
			// app/config.xml" after the replace below. A plus already in the path is kept as
			// "%2B" until then.
			String confFilePath = new URI(URLEncoder.encode(YamlPropertiesFactoryFhBean.class.getResource("/config.xml").toString().replace("+", "%2B"),"utf-8")).getPath();
			confFilePath = confFilePath.replace("+", " ").replace("%2B", "+").replace("%20", " ");
			// 去掉 "file:" 前缀
			confFilePath = confFilePath.substring(5);
			LOG.info("读取config.xml, 路径："+confFilePath);
			InitConf initConf = ConfigXmlUtil.read(confFilePath);
			svcMap = svcConfigToList(initConf);
			result.putAll(svcMap);
		} catch (Exception e) {
			// If config.xml is missing or unreadable, or a key or value is null, Properties
			// rejects it and the application context fails to start.
			LOG.error(e.getMessage(),e);
			throw new IllegalStateException("读取config.xml失败", e);
		}
		return result;
	}
	
	/**
	 * 将服务加载xml配置转为MAP集合
	 */
	private Map<String, String> svcConfigToList(InitConf initConf){
		
		Map<String, String> svcMap = new HashMap<String, String>();
		List<LocalConf> localConfs = initConf.getLocalConfs();
		if (null != localConfs) {
			for (LocalConf localConf : localConfs) {
				if (null != localConf.getParaList()) {
					for (ParaListInfo  paraListInfo: localConf.getParaList()) {
						// When keys are duplicated across LocalConfs, the last one read wins.
						svcMap.put(paraListInfo.getParaKey(), paraListInfo.getParaValue());
					}
				}
			}
		}
		return svcMap;
	}

}
