/*
 * Base for service configuration. A static block computes the run paths once, when the class
 * loads, from the classes directory and the EXMOBI_HOME environment variable. Instances hold
 * key/value maps that a subclass fills in init and that are read through getCfgByKey and
 * getPropertiesByKey. Static helpers copy files and derive the service and container IDs from the
 * path layout. Subclasses supply the node, manager and service URLs, the ecid and the register
 * flag.
 */
package com.welmerex.commons.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public abstract class SysConfig {

	// 运行路径，比如D:\exmobiTEMP\md_servers\containers\mdsys
	public static String baseurl = null;
	// 运行路径，比如D:\exmobiTEMP\md_servers\containers\mdsys指向的上级目录，比如D:\exmobiTEMP\md_servers\containers
	public static String preBaseurl = null;
	// 比如D:\exmobiTEMP\md_servers\containers\mdsys\applications\mdsys\classes\
	public static String classurl = null;
	// EXMOBI_HOME
	public static String exmobihome = null;

	private static Logger LOG = Logger.getLogger(SysConfig.class);

	static {
		String classespath;
		try {
			// Encoding the whole URL escapes ':' and '/', so URI parses it as a bare path and
			// getPath decodes it back to the original text. For example, file:/a%20b/ returns
			// unchanged, and the next line turns %20 into a space.
			classespath = new URI(URLEncoder.encode(SysConfig.class.getResource("/").toString(), "utf-8"))
					.getPath(); // 解决包含空格的路径问题，%20被强制解析为" "
			classespath = classespath.replace("+", " ").replace("%20", " ");
			// 去掉开头的 "file:"
			classespath = classespath.substring(5);
			classurl = classespath;

			classurl = classurl.replace("\\", "/");

			File f = new File(classespath);
			// For /r/a/b/c/d/classes/, baseurl becomes /r/a/b/c and preBaseurl /r/a/b; the lines
			// below add a trailing slash to baseurl only.
			baseurl = f.getParentFile().getParentFile().getPath();
			preBaseurl = f.getParentFile().getParentFile().getParentFile().getPath();

			baseurl = baseurl.replace("\\", "/"); // 统一为linux环境下的 '/'
													// 进行解析
			preBaseurl = preBaseurl.replace("\\", "/"); // 统一为linux环境下的 '/'
														// 进行解析
			baseurl = (baseurl.endsWith("/")) ? baseurl : (baseurl + "/");
			// preBaseurl is kept without a trailing slash, unlike baseurl, which is why
			// getSystemHome appends "/" to it.
			preBaseurl = (preBaseurl.endsWith("/")) ? preBaseurl.substring(0,
					preBaseurl.length() - 1) : preBaseurl;
			// A trailing slash is ensured, so callers can append relative paths such as "data"
			// directly.
			exmobihome = System.getenv("EXMOBI_HOME");

			if (null != exmobihome) {
				exmobihome = (exmobihome.endsWith("/")) ? exmobihome
						: (exmobihome + "/");
			}

		} catch (URISyntaxException e) {
			LOG.error("exmobi启动目录识别异常", e);
		} catch (UnsupportedEncodingException e) {
			LOG.error("exmobi启动目录识别异常", e);
		}

	}

	// 配置文件路径
	protected String svcConfPath;
	protected String svcConfPathBak;
	protected String svcConfRWBak;
	// EXMOBI_HOME下配置文件的相对路径与文件全名
	protected String svcConfExmobi;
	// 资源配置文件，多个以逗号分隔
	protected String resourceFilePath;

	// 存放配置项键值对
	protected Map<String, String> svcMap = new ConcurrentHashMap<String, String>();

	// 存放公共的配置项键值对
	protected Map<String, String> commonSVCMap = new ConcurrentHashMap<String, String>();

	// 存放resource properties
	protected Map<String, String> resourceMap = new ConcurrentHashMap<String, String>();

	public void init() {
	}

	/**
	 * Parent directories of the target are created first, and an existing target is overwritten in
	 * 256-byte chunks. Both streams are closed even when copying fails. A bare file name as
	 * newPath has no parent file, so the mkdirs call throws NullPointerException.
	 */
	public static void copyFile(String oldPath, String newPath) throws Exception {
		InputStream is = null;
		OutputStream os = null;
		File file = new File(newPath);
		file.getParentFile().mkdirs();
		try {
			is = new BufferedInputStream(new FileInputStream(oldPath));
			os = new BufferedOutputStream(new FileOutputStream(newPath));
			byte[] b = new byte[256];
			int len = 0;
			while ((len = is.read(b)) != -1) {
				os.write(b, 0, len);
			}
			os.flush();
		} finally {
			if (null != os) {
				os.close();
			}
			if (null != is) {
				is.close();
			}
		}

	}

	/**
	 * ConcurrentHashMap can't store null values, so a null result always means the key is absent.
	 */
	public String getCfgByKey(String key) {
		if (svcMap.containsKey(key)) {
			return svcMap.get(key);
		} else {
			return null;
		}
	}

	/**
	 * This returns the map itself, not a copy, so a caller's changes show up in later getCfgByKey
	 * calls.
	 */
	public Map<String, String> getCfgAll() {
		return svcMap;
	}

	public abstract boolean addCfgByKey(Object obj);

	public String getPropertiesByKey(String key) {
		if (resourceMap.containsKey(key)) {
			return resourceMap.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Files are read in array order, and a later file overrides an earlier one on duplicate keys.
	 * At the first file that can't be opened or read, the method returns what it has loaded so
	 * far. It builds a new map and leaves the resourceMap field untouched.
	 */
	public ConcurrentHashMap<String, String> readResourceFile(
			String[] propertiesFiles) {
		ConcurrentHashMap<String, String> resourceMap = new ConcurrentHashMap<String, String>();
		InputStream is = null;
		try {
			for (String filePath : propertiesFiles) {
				Properties props = new Properties();
				try {
					is = new FileInputStream(filePath);
					props.load(is);
					is.close();
				} catch (FileNotFoundException e) {
					LOG.error("读取properties资源文件失败，找不到文件：" + filePath, e);
					return resourceMap;
				} catch (IOException e) {
					LOG.error("读取properties资源文件失败。" + filePath, e);
					return resourceMap;
				}

				for (@SuppressWarnings("unchecked")
				Enumeration<String> enumdcs = (Enumeration<String>) props
						.propertyNames(); enumdcs.hasMoreElements();) {
					String key = enumdcs.nextElement();
					String value = props.getProperty(key);
					resourceMap.put(key, value);
				}

			}
			return resourceMap;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This uses the same default as MsSysConfig.tempFilePath but ends in "data" rather than
	 * "data/ms", and it creates no directory.
	 */
	public String getDataPath() {
		String dataPath = null;
		String bcsHome = SysConfig.exmobihome;
		if (null != bcsHome && !bcsHome.isEmpty()) {
			dataPath = bcsHome + "data";
		} else {
			String path = SysConfig.classurl;
			File f = new File(path);
			dataPath = f.getParentFile().getParentFile().getParent();
			dataPath = dataPath.replace("\\", "/");
			if (dataPath.endsWith("/")) {
				dataPath += "data";
			} else {
				dataPath += "/data";
			}
		}

		return dataPath;
	}

	/**
	 * Unlike getDataPath, this has no fallback for when EXMOBI_HOME is unset.
	 */
	public static String getBcsClientTempPath() {
		return exmobihome + "data/common/filesys/";
	}

	public boolean revertToDefault() {
		return true;
	}

	public static final String DEPOLYMODE_DEVELOPMENT = "1";
	public static final String DEPOLYMODE_DISTRIBUTEENGINE = "2";
	public static final String DEPOLYMODE_DISTRIBUTEEMP = "3";
	public static final String DEPOLYMODE_SINGLETON = "4";

	/**
	 * With EXMOBI_HOME unset, the earlier example gives /r/a/b/.
	 */
	public String getSystemHome() {
		String systemHome = null;
		if (exmobihome != null) {
			systemHome = exmobihome;
		} else {
			systemHome = preBaseurl + "/";
		}
		systemHome = systemHome.replace("\\", "/");
		return systemHome;
	}

	/**
	 * This is the last path element of baseurl: "c" for /r/a/b/c/.
	 */
	public static String getServiceId() {
		return new File(baseurl).getName();
	}

	/**
	 * This is the name of preBaseurl's parent: "a" for /r/a/b. MsSysConfig then joins the two IDs
	 * as a_c.
	 */
	public static String getContainerId() {
		return new File(preBaseurl).getParentFile().getName();
	}

	public abstract String getSelfNodeUrl();

	// empwebservice
	public abstract String getManagerUrl();

	public abstract String getServiceUrl();

	public abstract String getEcId();

	public abstract String getRegisterFlag();

}
