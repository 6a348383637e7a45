/*
 * Static helpers for an Eclipse-based IDE plugin. They resolve install, temp and configuration
 * paths and read or rewrite the platform config.ini. They find and kill the Tomcat process by the
 * HTTP port in its server.xml, query the operating system through shell commands, convert colors,
 * sizes and fonts, and turn the workbench selection or a project's config.xml into an MvcProject.
 * Shell-based helpers pass IdeCmd.run an anonymous LineParser that copies each output line into a
 * local list, which the method then inspects. Several helpers chain: getTomcatPort feeds
 * getPortPids, whose PIDs go to taskKill, and getLocalHosts feeds getLocalMac, setdefaultLocalHost
 * and getLocalHost.
 */
package com.dramebex.mvctools.utils;

import com.fh.licensemanage.agent.DataCollection;
import com.dramebex.mvctools.MvcActivator;
import com.dramebex.mvctools.project.MvcProject;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.packageview.PackageFragmentRootContainer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * 公用工具类
 */
public final class MvcCommonUtil {
	/** 项目类型：未知 */
	public static final int TYPE_UNKNOWN = 20;
	/** 项目类型：马德项目 */
	public static final int TYPE_MVC = 70;
	
	// 32位系统 %SystemRoot%要替换成C:/Windows/System32/
	public static String SYSTEM32_PREFIX = "%SystemRoot%" + File.separator + "System32" + File.separator;
	// 64位系统 %SystemRoot%要替换成C:/Windows/SysWOW64/
	public static String SYSTEM64_PREFIX = "%SystemRoot%" + File.separator + "SysWOW64" + File.separator;
	
	/**
	 * 是否是开发模式运行
	 * 
	 * @return 是，否
	 */
	public static boolean isDevMode() {
		// getStartCommands splits eclipse.commands at newlines and List.contains compares whole
		// elements, so only a line that is exactly "-devmode" counts, not a longer argument
		// containing it.
		return getStartCommands().contains("-devmode");
	}
	
	/**
	 * 是否是安全模式运行
	 * 
	 * @return 是，否
	 */
	public static boolean isSafeMode() {
		// Same whole-line match as isDevMode, here for "-safemode".
		return getStartCommands().contains("-safemode");
	}
	
	/**
	 * 获取IDE解压安装目录，示例：E:/back/mbuilder/
	 * 
	 * @return
	 */
	public static String getInstallLocation() {
		// Backslashes become forward slashes so that callers can append segments such as "temp/"
		// in one form on every platform.
		String path = Platform.getInstallLocation().getURL().getPath().replace('\\', '/');
		// A Windows file URL path comes back as "/E:/back/mbuilder/", so the leading slash is
		// dropped to give "E:/back/mbuilder/". On macOS that slash is the filesystem root and must
		// stay.
		if(path.startsWith("/") && !isMac()) {
			path = path.substring(1);
		}
		return path;
	}
	
	/**
	 * 获取MBuilder临时目录 示例：E:/mbuilder/temp/
	 * 
	 * @return
	 */
	public static String getMBuilderTempLocation() {
		// Plain concatenation, so the result is well formed only when getInstallLocation ends with
		// "/".
		return getInstallLocation() + "temp/";
	}
	
	/**
	 * 获取MBuilder更新文件包下载的目录 示例：E:/mbuilder/download/
	 * 
	 * @return
	 */
	public static String getMBuilderDownloadLocation() {
		return getInstallLocation() + "download/";
	}
	
	/**
	 * 获取当前IDE所在的安装目录的上级目录，示例：E:/back
	 * 
	 * @return
	 */
	public static String getParentLocation() {
		String path = null;
		try {
			// Going through URI and File gives a native path without a trailing separator, unlike
			// getInstallLocation. If the install URL is not a valid URI, the error is logged and
			// null is returned.
			path = new File(Platform.getInstallLocation().getURL().toURI()).getParent();
		} catch(URISyntaxException e) {
			IdeLog.error(MvcActivator.getDefault(), e);
		}
		return path;
	}
	
	/**
	 * 获取盘符相关的硬盘序列号，有的硬件会返回 “C:\IDE\CUS010_00(Standard).hd:67893” 字样的序列码
	 * 
	 */
	public static String getHardSerialNumberOnlyDisk() {
		String devChar = getHardSerialNumber();
		int index = devChar.indexOf(":");
		// index > 0 keeps the text before the first colon. A string with no colon, or one that
		// starts with a colon, is returned whole.
		if(index > 0) {
			devChar = devChar.substring(0, index);
		}
		return devChar;
	}
	
	/**
	 * 获取硬盘序列号
	 * 
	 * @return
	 */
	private static String getHardSerialNumber() {
		String devChar;
		// On macOS the value is Md5.encode of the MAC address from getLocalMac. Otherwise a native
		// library from the bundle's /lib/cpu folder is loaded before
		// DataCollection.getDevCharacter_Win is called.
		if(isMac()) {
			devChar = Md5.encode(getLocalMac(), "UTF-8");
		} else {
			String libCPU = FileUtil.getBundleResourceAbsolutePath(MvcActivator.getDefault().getBundle(), "/lib/cpu");
			// An os.arch value containing "86" selects cpu_x86.dll, and any other value selects
			// cpu_64.dll.
			if(System.getProperty("os.arch").indexOf("86") != -1) {
				System.load(libCPU + File.separator + "cpu_x86.dll");
			} else {
				System.load(libCPU + File.separator + "cpu_64.dll");
			}
			devChar = DataCollection.getDevCharacter_Win();
		}
		// 硬盘特征，拿不到时给个默认值
		if(devChar == null || "".equals(devChar)) {
			devChar = "default";
		}
		return devChar;
	}
	
	/**
	 * 解析平台配置文件config.ini；示例：$install/configuration/config.ini
	 * 
	 * @return 属性列表
	 */
	public static Properties parseEquinoxConfigFile() {
		// When reading fails, the error is logged and an empty Properties is returned, so callers
		// cannot tell a missing file from an empty one.
		Properties properties = new Properties();
		InputStream is = null;
		try {
			is = getEquinoxConfigFileUrl().openStream();
			properties.load(is);
		} catch(IOException e) {
			LogUtil.exceptionLog(e);
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(IOException e) {
					LogUtil.exceptionLog(e);
				}
			}
		}
		
		return properties;
	}
	
	/**
	 * 保存平台配置文件config.ini
	 * 
	 * @param properties
	 *            属性列表
	 */
	public static void storeEquinoxConfigFile(Properties properties) {
		OutputStream os = null;
		try {
			// The URL path is opened as a file, the same config.ini that parseEquinoxConfigFile
			// reads. Properties.store writes the comment line, a timestamp line and then every
			// entry, replacing the whole file.
			os = new FileOutputStream(getEquinoxConfigFileUrl().getPath());
			properties.store(os, "This configuration file was written by MBuilder");
		} catch(IOException e) {
			LogUtil.exceptionLog(e);
		} finally {
			if(os != null) {
				try {
					// The stream is flushed before it is closed. A failure in either call is only
					// logged.
					os.flush();
					os.close();
				} catch(IOException e) {
					LogUtil.exceptionLog(e);
				}
			}
		}
	}
	
	/**
	 * 获取equinox配置文件路径 示例：$install/configuration/config.ini
	 * 
	 * @return 配置文件路径
	 * @throws MalformedURLException
	 */
	private static URL getEquinoxConfigFileUrl() throws MalformedURLException {
		// Each relative resolution keeps the base only up to its last "/". The install URL must
		// therefore end with "/", or its last segment would be replaced by "configuration/".
		return new URL(new URL(Platform.getInstallLocation().getURL(), "configuration/"), "config.ini");
	}
	
	/**
	 * 增加指定的日期天数
	 * 
	 * @param date
	 *            基准日期
	 * @param days
	 *            增加的天数
	 * @return 处理过后的日期
	 */
	public static Date addDays(Date date, int days) {
		// A Calendar in the default time zone is used, so month and year boundaries roll over.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Negative days go backwards. For example, January 30 plus 3 gives February 2, and plus
		// -31 gives December 30 of the previous year.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}
	
	/**
	 * 获取Tomcat的端口号
	 * 
	 * @return 端口号
	 */
	public static String getTomcatPort() {
		String port = null;
		try {
			// The Tomcat folder is derived from the server-path preference, so the port can change
			// whenever that preference changes.
			String tomcatDir = getTomcatDir();
			String serverXmlPath = tomcatDir + "/conf/server.xml";
			SAXReader saxReader = new SAXReader();
			// External general entities, external parameter entities and external DTD loading are
			// switched off, so parsing reads only server.xml itself.
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The stream is closed in the inner finally even when read throws. The outer catch
			// then logs the error and the method returns null.
			FileInputStream is = new FileInputStream(serverXmlPath);
			Document doc;
			try {
				doc = saxReader.read(is);
			} finally {
				is.close();
			}
			// The XPath matches only Connector elements directly under Service under the root
			// Server.
			List<?> list = doc.selectNodes("/Server/Service/Connector");
			String protocol;
			String sslEnabled;
			for (Object obj : list) {
				if (obj instanceof Element) {
					Element e = (Element) obj;
					// 判断协议是Http不是Https
					Attribute aProtocol = e.attribute("protocol");
					if (aProtocol != null) {
						protocol = aProtocol.getValue();
						// Only connectors with one of these two protocol values are considered. A
						// Connector with no protocol attribute, such as one using the default
						// protocol, is skipped.
						if ("HTTP/1.1".equals(protocol)
								|| "org.apache.coyote.http11.Http11NioProtocol"
										.equals(protocol)) {
							// 可能有SSLEnabled属性，如果有值且值为true表示是https，跳过
							Attribute aSSLEnabled = e.attribute("SSLEnabled");
							// For example, HTTP/1.1 connectors on 8443 with SSLEnabled="true" and
							// on 8080 without it give "8080". The first plain connector in
							// document order wins.
							if (aSSLEnabled != null) {
								sslEnabled = aSSLEnabled.getValue();
								if ("true".equals(sslEnabled)) {
									continue;
								}
							}

							Attribute aPort = e.attribute("port");
							if (aPort != null) {
								port = aPort.getValue();
								// 找到一个就跳出循环，因为可能会有配置多个端口的情况，这里只需要一个端口，tomcat就算多个端口也只是一个实例
								break;
							}

						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.exceptionLog(e);
		}
		// Null when server.xml is missing or unparsable, or when no plain HTTP connector with a
		// port attribute exists.
		return port;
	}
	
	/**
	 * 杀掉Tomcat
	 * 
	 */
	public static void killTomcat() {
		// 正在使用的端口PID
		Set<String> pids = getPortPids(getTomcatPort());
		// 终止PID
		taskKill(pids);
	}
	
	/**
	 * 获取当前正在使用指定端口的进程PID
	 * 
	 * @param port
	 *            端口
	 * @return PID列表
	 */
	public static Set<String> getPortPids(final String port) {
		// A HashSet collapses the same PID reported on several lines, such as IPv4 and IPv6
		// listeners of one process.
		final Set<String> pids = new HashSet<String>();
		// 只接受合法端口号，端口会拼接进命令行
		if(port != null && isPort(port)) {
			final List<String> output = new ArrayList<String>();
			// The port has passed isPort before this point, so it is a number from 1 to 65535
			// before it is placed into the command.
			if(isMac()) {
				// lsof -i tcp:端口，查看端口占用情况
				IdeCmd.run(new LineParser() {
					@Override
					public void parse(String line) {
						output.add(line);
					}
				}, new String[]{"lsof", "-i", "tcp:" + port});
				// 获取默认状况下的第二列
				for(int i = 0; i < output.size(); i++) {
					// Lines are split on single spaces, so runs of padding give empty tokens,
					// which are skipped.
					String[] tokens = output.get(i).split(" ");
					for(String s : tokens) {
						String pid = s.trim();
						// The regex accepts digit strings with at least one non-zero digit. "1234"
						// and "0123" pass, while "0" and "000" fail, so the header word "PID" and
						// the command name are never taken.
						if(!"".equals(pid) && pid.matches("^[0-9]*[1-9][0-9]*$")) {
							pids.add(pid);
							// Only the first numeric token on each line is used, which is the PID
							// column in default lsof output.
							break;
						}
					}
				}
			} else {
				// netstat -ano | findstr 0.0.0.0:端口
				IdeCmd.run(new LineParser() {
					@Override
					public void parse(String line) {
						output.add(line);
					}
				}, new String[]{"cmd", "/c", SYSTEM32_PREFIX + "netstat -ano | " + SYSTEM32_PREFIX + "findstr 0.0.0.0:"
						+ port});
				// 获取默认状况下的最后一列
				for(int i = 0; i < output.size(); i++) {
					// findstr 0.0.0.0:80 也匹配 0.0.0.0:8080，只取本地地址（第二列）正好是该端口的行
					String[] columns = output.get(i).trim().split("\\s+");
					if(columns.length < 2 || !columns[1].endsWith(":" + port)) {
						continue;
					}
					// The last non-blank token wins, which is the PID column that netstat -ano
					// prints at the end of each line.
					String[] tokens = output.get(i).split(" ");
					String pid = "";
					for(String s : tokens) {
						if(!"".equals(s.trim())) {
							pid = s;
						}
					}
					// The same positive-digit regex as the macOS branch rejects "0", so a PID of
					// zero is never returned.
					if(pid.matches("^[0-9]*[1-9][0-9]*$")) {
						pids.add(pid);
					}
				}
			}		
		}
		// The method logs only when something was found. It returns an empty set, never null, for
		// an invalid port or no matches.
		if(!pids.isEmpty()) {
			IdeLog.info(null, "端口：" + port + "，对应进程号：" + pids.toString());
		}
		return pids;
	}
	
	/**
	 * 获取当前正在运行的所有进程
	 * 
	 * @return
	 */
	public static List<String> listRunningProcesses() {
		// With /fo csv /nh, tasklist prints one quoted CSV row per process and no header. The rows
		// are returned unparsed.
		final List<String> list = new ArrayList<String>();
		IdeCmd.run(new LineParser() {
			@Override
			public void parse(String line) {
				list.add(line);
			}
		}, new String[]{"cmd", "/c", SYSTEM32_PREFIX + "tasklist", "/fo", "csv", "/nh"});
		return list;
	}
	
	/**
	 * 判断进程是否正在运行
	 * 
	 * @param imageName
	 * @return
	 */
	public static boolean isProcessRunning(final String imageName) {
		final List<String> list = new ArrayList<String>();
		IdeCmd.run(new LineParser() {
			@Override
			public void parse(String line) {
				// The image name must equal the first quoted CSV field exactly and
				// case-sensitively. For example, "java.exe" matches a row starting with
				// "\"java.exe\"" but not one starting with "\"Java.exe\"".
				if(line.startsWith("\"" + imageName + "\"")) {
					list.add(line);
				}
			}
		}, new String[]{"cmd", "/c", SYSTEM32_PREFIX + "tasklist", "/fo", "csv", "/nh"});
		// One or more matching rows means the process is running.
		if(!list.isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 杀掉进程
	 * 
	 * @param imageName
	 */
	public static void taskKill(String imageName) {
		// Kills by process name: killall -9 on macOS, taskkill /f /im elsewhere. Command output is
		// only logged, so success is not reported to the caller.
		if(isMac()) {
			IdeCmd.run(new LineParser() {
				@Override
				public void parse(String line) {
					IdeLog.info(null, line);
				}
			}, new String[]{"killall", "-9", imageName});
		} else {
			IdeCmd.run(new LineParser() {
				@Override
				public void parse(String line) {
					IdeLog.info(null, line);
				}
			}, new String[]{"cmd", "/c", SYSTEM32_PREFIX + "taskkill", "/f", "/im", imageName});
		}
	}
	
	/**
	 * 杀掉进程
	 * 
	 * @param pids
	 */
	public static void taskKill(Set<String> pids) {
		// One kill command runs per PID, so an empty set runs nothing. On Windows each PID is
		// appended into a single cmd /c string, and getPortPids supplies only digit strings.
		for(final String pid : pids) {
			if(isMac()) {
				IdeCmd.run(new LineParser() {
					@Override
					public void parse(String line) {
						IdeLog.info(null, line);
					}
				}, new String[]{"kill", "-9", pid});
			} else {
				IdeCmd.run(new LineParser() {
					@Override
					public void parse(String line) {
						IdeLog.info(null, line);
					}
				}, new String[]{"cmd", "/c", SYSTEM32_PREFIX + "taskkill /f /pid " + pid});
			}
		}
	}
	
	/**
	 * 判断是否是图片
	 * 
	 * @param path
	 *            图片路径
	 * @return 判断结果是否为图片
	 */
	public static boolean isImage(String path) {
		// Paths inside a .svn folder are rejected before the disk is touched. Only the
		// forward-slash form is checked.
		if(path.indexOf("/.svn/") != -1) {
			return false;
		}
		try {
			File f = new File(path);
			// Directories and missing paths are not images.
			if(!f.isFile())
				return false;
			ImageInputStream iis = ImageIO.createImageInputStream(f);
			// A file counts as an image when ImageIO has a reader for its stream header. The
			// pixels are not decoded.
			Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
			if(!iter.hasNext()) {
				return false;
			}
			// 取得第一个ImageReader
			ImageReader reader = iter.next();
			// The first reader only proves that one exists. It is released straight away, together
			// with the stream.
			reader.dispose();
			iis.close();
		} catch(IOException e) {
			// Any I/O failure while probing means "not an image".
			return false;
		}
		return true;
	}
	
	/**
	 * 解析插件目录下的maide.properties文件
	 * 
	 * @return 属性列表
	 */
	public static Properties parseMaideProperties() {
		Properties properties = new Properties();
		InputStream is = null;
		try {
			// FileLocator.toFileURL gives the bundle root as a file: URL, so maide.properties can
			// be resolved relative to it.
			URL url = FileLocator.toFileURL(MvcActivator.getDefault().getBundle().getResource("/"));
			is = new URL(url, "maide.properties").openStream();
			properties.load(is);
		} catch(IOException e) {
			// As with config.ini, a missing or unreadable file yields an empty Properties after
			// logging.
			LogUtil.exceptionLog(e);
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(IOException e) {
					LogUtil.exceptionLog(e);
				}
			}
		}
		
		return properties;
	}
	
	/**
	 * 获取MBuilder临时文件目录（示例值：C:/Users/Administrator/AppData/Local/Temp/MBuilder Temp/）
	 * 
	 * @return 目录
	 */
	public static String getMBuilderTemp() {
		// java.io.tmpdir is joined directly, so the result has a separator between the parts only
		// when that property ends with one.
		return System.getProperty("java.io.tmpdir") + "MBuilder Temp" + File.separator;
	}
	
	/**
	 * 使用系统默认浏览器打开指定Url
	 * 
	 * @param webSite
	 */
	public static void openBrowserBySwing(String webSite){
		try {
			// getDesktop runs before the support check, so on platforms without desktop support it
			// throws and the catch switches to the SWT route. If BROWSE alone is unsupported,
			// nothing opens and no fallback is tried.
			Desktop desktop = Desktop.getDesktop();
			if (Desktop.isDesktopSupported()
					&& desktop.isSupported(Desktop.Action.BROWSE)) {
				URI uri = new URI(webSite);
				desktop.browse(uri);
			}
		} catch (Exception e) {
			// URI syntax errors and browse failures both fall back to the workbench's external
			// browser.
			openBrowserBySWT(webSite);
		}
	}
	
	private static void openBrowserBySWT(String spec) {
		try {
			IWebBrowser browser = PlatformUI.getWorkbench()
					.getBrowserSupport().getExternalBrowser();
			// The SWT route needs an absolute URL. A MalformedURLException or browser error is
			// only logged.
			URL url = new URL(spec);
			browser.openURL(url);
		} catch (Exception e) {
			LogUtil.exceptionLog(e);
		}
	}
	
	/**
	 * 获取启动命令集合
	 * 
	 * @return 命令集合
	 */
	public static List<String> getStartCommands(){
		// The launcher stores the command line in eclipse.commands with one argument per line,
		// which isDevMode and isSafeMode search.
		String commands = (String) System.getProperties().get("eclipse.commands");
		return Arrays.asList(commands.split("\n"));
	}
	
	/**
	 * 获取证书key
	 * 
	 * @param keyStoreFile
	 *            证书路径
	 * @param storeFilePass
	 *            证书密码
	 * @return
	 */
	public static String getKeyStoreAlias(String keyStoreFile, String storeFilePass) {
		String keyStoreAlias = null;
		FileInputStream fis = null;
		try {
			// Only the JKS keystore type is read.
			KeyStore ks = KeyStore.getInstance("JKS");
			fis = new FileInputStream(keyStoreFile);
			// Any failure, such as a missing file, wrong password or null password, is logged and
			// the method returns null.
			ks.load(fis, storeFilePass.toCharArray());
			Enumeration<String> aliases = ks.aliases();
			// Only the first alias in the keystore's enumeration order is returned. An empty
			// keystore gives null.
			if(aliases.hasMoreElements()) {
				keyStoreAlias = aliases.nextElement();
			}
		} catch(Exception e) {
			LogUtil.exceptionLog(e);
		} finally {
			if(fis != null) {
				try {
					fis.close();
				} catch(IOException e) {
					LogUtil.exceptionLog(e);
				}
			}
		}
		return keyStoreAlias;
	}
	
	/**
	 * 判断字符串是否全部是Ascii字母
	 * 
	 * @param s
	 *            字符串
	 * @return 是否是ascii字母
	 */
	public static boolean isAscii(String s) {
		// Null and empty strings count as ASCII.
		if(s == null || s.length() == 0) {
			return true;
		}
		char[] ca = s.toCharArray();
		for(int i = 0; i < ca.length; i++) {
			// Every character below 128 passes, including digits, spaces and punctuation, so "a1
			// !" returns true.
			if(ca[i] >= 128) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * RGB转成rgb(128,128,128)样式
	 * 
	 * @param color
	 *            颜色
	 * @return 颜色rgb样式
	 */
	public static String toRGBStr(RGB color) {
		StringBuffer sb = new StringBuffer();
		// For example, RGB(21, 54, 255) gives "rgb(21,54,255)", with no spaces, which toRGB can
		// parse back.
		sb.append("rgb(").append(color.red).append(",").append(color.green).append(",").append(color.blue).append(")");
		return sb.toString();
		
	}
	
	/**
	 * Color转成16进制颜色 ，如: #00ffff样式
	 * 
	 * @param color
	 *            颜色
	 * @return 颜色16进制样式
	 */
	public static String toHex(RGB color) {
		StringBuffer sb = new StringBuffer();
		// For example, RGB(0, 255, 15) gives "#00ff0f", in lower case with two digits per channel.
		sb.append("#").append(toHex(color.red)).append(toHex(color.green)).append(toHex(color.blue));
		
		return sb.toString();
	}
	
	/**
	 * 颜色值转换为两位16进制
	 * 
	 * @param value
	 *            color.red 、color.green、color.blue的值
	 * @return
	 */
	private static String toHex(int value) {
		// Channel values 0 to 255 give one or two hex digits. For example, 5 becomes "5" and is
		// padded to "05", while 200 gives "c8".
		String hex = Integer.toHexString(value);
		// 如果颜色转成16进制后如果为1位，则前面补0
		if(hex.length() == 1) {
			hex = "0" + hex;
		}
		return hex;
	}
	
	/**
	 * 将rgb(21, 54, 255) 、#00FFFF样式的字符串转换成RGB
	 * 
	 * @param value
	 *            rgb(21, 54, 255) 、#00FFFF两种样式
	 * @return rgb值
	 */
	public static RGB toRGB(String value) {
		try {
			// The hex form must be exactly "#" plus six digits. "#00FFFF" gives (0, 255, 255),
			// while the short form "#0FF" falls through and returns null.
			if(value.startsWith("#") && value.length() == 7) {
				String red = value.substring(1, 3);
				String green = value.substring(3, 5);
				String blue = value.substring(5, 7);
				return new RGB(toDecimal(red), toDecimal(green), toDecimal(blue));
			} else if(value.startsWith("rgb(") && value.endsWith(")")) {
				// Spaces are removed before splitting, so "rgb(21, 54, 255)" becomes "21,54,255"
				// and then three parts.
				String temp = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')'));
				String[] color = temp.replaceAll(" ", "").trim().split(",");
				// Any count of parts other than three, such as an rgba-style value with four,
				// returns null.
				if(color.length != 3) {
					return null;
				}
				int red = Integer.valueOf(color[0]), green = Integer.valueOf(color[1]), blue = Integer
				        .valueOf(color[2]);
				// Values outside 0 to 255 make SWT's RGB constructor throw. Like number-format
				// errors and a null input, this is caught below, logged, and null is returned.
				return new RGB(red, green, blue);
			} else {
				return null;
			}
		} catch(Exception e) {
			LogUtil.exceptionLog(e);
		}
		return null;
	}
	
	/**
	 * 16进制转换成10进制
	 * 
	 * @param value
	 *            16进制的颜色值
	 * @return 10进制的颜色值
	 */
	private static int toDecimal(String value) {
		// Radix-16 parsing accepts upper and lower case. An invalid digit throws
		// NumberFormatException, which toRGB catches.
		return Integer.valueOf(value, 16);
	}
	
	/**
	 * 获取精定义设置的首选项
	 * 
	 * @return
	 */
	public static IPreferenceStore getPreferenceStore() {
		return MvcActivator.getDefault().getConfigurationPreferenceStore();
	}
	
	/**
	 * 获取配置的Tomcat路径，非项目目录
	 * 
	 * @return
	 */
	public static String getTomcatDir() {
		// Tomcat is expected in an apache-tomcat subfolder of the server path stored in the
		// preferences.
		return getPreferenceStore().getString(PreferenceKey.INNER_SERVER_PATH_KEY) + File.separator
		        + "apache-tomcat";
	}
	
	/**
	 * 获取MBuilder版本号
	 * 
	 * @return 版本号
	 */
	public static String getMBuilderVersion() {
		// Null when the MBuilder.Version system property was not set at launch.
		return System.getProperty("MBuilder.Version");
	}
	
	/**
	 * 获取配置文件目录
	 * 
	 * @param plugin
	 * @param pluginId
	 * @return
	 */
	public static File getConfigurationDir(Plugin plugin, String pluginId) {
		// The configuration area is preferred when it is a file URL, giving
		// "<configuration>/<pluginId>". Otherwise, or when there is no location, the plugin's
		// state location is used.
		Location location = Platform.getConfigurationLocation();
		if(location != null) {
			URL configURL = location.getURL();
			if(configURL != null && configURL.getProtocol().startsWith("file")) { // $NON-NLS-1$
				return new File(configURL.getFile(), pluginId);
			}
		}
		return plugin.getStateLocation().toFile();
	}
	
	/**
	 * 获取一个字体
	 * 
	 * @param source
	 *            原始字体
	 * @param size
	 *            传入大小
	 * @param type
	 *            大小类型: +/-
	 * @param minsize
	 *            最小
	 * @param maxsize
	 *            最大
	 * @return
	 */
	public static FontData getNewFontData(FontData source, int size, String type, int minsize, int maxsize){
		// Only name, style and locale are copied from the source. The height is computed below.
		FontData fontData = new FontData();
		fontData.setName(source.getName());
		fontData.setStyle(source.getStyle());
		fontData.setLocale(source.getLocale());
		
		int height = source.getHeight();
		// A type other than "+" or "-" leaves the height unchanged but still clamps it. For
		// example, height 10, size 4, "+", min 8 and max 12 gives 14, clamped to 12.
		if("+".equals(type)){
			height += size;
		}else if("-".equals(type)){
			height -= size;
		}
		if(height < minsize){
			height = minsize;
		}
		// The maximum is applied after the minimum, so if minsize exceeds maxsize the result is
		// maxsize.
		if(height > maxsize){
			height = maxsize;
		}
		fontData.setHeight(height);
		return fontData;
	}
	
	/**
	 * 设置工作空间中显示的文字默认字体为Consolas
	 * 
	 */
	public static void setDefaultFont() {
		// Only the default of the text font key in the workbench's instance scope is set, so a
		// font the user picked explicitly still takes precedence.
		IPreferenceStore workbenchPreferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, "org.eclipse.ui.workbench");
		String fontKey = "org.eclipse.jface.textfont";
		String fontName = "Consolas";
		int fontSize = 14;
		PreferenceConverter.setDefault(workbenchPreferenceStore, fontKey, new FontData(fontName, fontSize, SWT.NORMAL));
	}
	
	/**
	 * 把字节单位换算成MB单位.保留2位小数
	 * 
	 * @param b
	 * @return
	 */
	public static String b2Mb(long b) {
		// "#.00" always prints two decimals and no integer zero. For example, 524288 bytes gives
		// ".50", which is padded to "0.50", and 3145728 bytes gives "3.00".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = df.format((double) b / 1048576);
		if (fileSizeString.startsWith(".")) {
			fileSizeString = "0" + fileSizeString;
		}
		return fileSizeString;
	}
	
	/**
	 * 把字节单位换算成KB单位.保留2位小数
	 * 
	 * @param b
	 * @return
	 */
	public static String b2Kb(long b) {
		DecimalFormat df = new DecimalFormat("#.00");
		// Same format with a 1024 divisor. For example, 512 bytes gives "0.50" and 1536 bytes
		// gives "1.50".
		String fileSizeString = df.format((double) b / 1024);
		if (fileSizeString.startsWith(".")) {
			fileSizeString = "0" + fileSizeString;
		}
		return fileSizeString;
	}
	
	/**
	 * 执行一个命令
	 * 
	 * @param commandId
	 */
	public static void executeCommand(String commandId) {
		// Runs the command with a null payload.
		executeCommand(commandId, null);
	}
	
	/**
	 * 执行一个命令
	 * 
	 * @param commandId
	 * @param event
	 *            触发事件data
	 */
	public static void executeCommand(String commandId, Object event) {
		// The handler service comes from the active part's site, so a workbench window, page and
		// part must be active. This lookup sits outside the try below.
		IHandlerService handlerService = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
		        .getActivePage().getActivePart().getSite().getService(IHandlerService.class);
		try {
			// The payload travels in the SWT Event's data field. Handlers read it back through
			// parseExecutionEventTrigger.
			Event e = new Event();
			e.data = event;
			handlerService.executeCommand(commandId, e);
		} catch(Exception e) {
			IdeLog.error(null, e);
		}
	}
	
	/**
	 * 解析命令事件
	 * 
	 * @param event
	 * @return
	 */
	public static Object parseExecutionEventTrigger(Object event) {
		Object data = null;
		// Any argument that is not an SWT Event, including null, gives null.
		if(event instanceof Event) {
			Event e = (Event) event;
			data = e.data;
		}
		return data;
	}
	
	/**
	 * 获取系统根目录，C:/Windows/
	 * 
	 * @return
	 */
	public static String getSystemRoot() {
		final List<String> list = new ArrayList<String>();
		// %SystemRoot% is expanded by running echo through cmd, and the first output line is used.
		IdeCmd.run(new LineParser() {
			@Override
			public void parse(String line) {
				list.add(line);
			}
		}, new String[]{"cmd", "/c", "echo", "%SystemRoot%"});
		// When no output arrives, a fixed default is returned instead.
		if(list.isEmpty()) {
			return "C:/Windows";
		}
		return list.get(0) + File.separator;
	}
	
	/**
	 * 获取getSystem32Dir目录 C:/Windows/System32/
	 * 
	 * @return
	 */
	public static String getSystem32Dir() {
		// Each call starts a cmd process through getSystemRoot. The same holds for getSysWOW64Dir.
		return getSystemRoot() + "System32" + File.separator;
	}
	
	/**
	 * 获取getSysWOW64Dir目录 C:/Windows/SysWOW64/
	 * 
	 * @return
	 */
	public static String getSysWOW64Dir() {
		return getSystemRoot() + "SysWOW64" + File.separator;
	}
	
	/**
	 * 获取用户主目录，在不同的操作系统和不同版本之间有变化
	 * 
	 * @return
	 */
	public static String getUserHome() {
		// The fallback joins two environment variables. For example, HOMEDRIVE "C:" and HOMEPATH
		// "\Users\Public" give "C:\Users\Public".
		String userHome = System.getProperty("user.home");
		if(userHome == null) {
			return getCustomerProperties("HOMEDRIVE") + getCustomerProperties("HOMEPATH");
		}
		return userHome;
	}
	
	/**
	 * 获取环境变量，先用System.getenv(key)，取不到再从环境变量集合中取
	 * 
	 * @param key
	 * @return
	 */
	private static String getCustomerProperties(String key) {
		// Returns null when neither the direct lookup nor the environment map has the key.
		String env = System.getenv(key);
		if(env != null) {
			return env;
		}
		Map<String, String> map = System.getenv();
		return map.get(key);
	}
	
	/**
	 * 获取图片格式名称
	 * 
	 * @param path
	 * @return
	 */
	public static String getImageFormatName(String path) {
		try {
			File f = new File(path);
			// Unlike isImage, only a missing path returns null here, and there is no directory
			// check.
			if(!f.exists())
				return null;
			ImageInputStream iis = ImageIO.createImageInputStream(f);
			Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);
			if(!iter.hasNext()) {
				return null;
			}
			// 取得第一个ImageReader
			ImageReader reader = iter.next();
			iis.close();
			// Returns the first reader's format name. Readers may report "png" or "PNG", so isPNG
			// compares without case.
			return reader.getFormatName();
		} catch(IOException e) {
			return null;
		}
	}
	
	/**
	 * 判断是否是PNG
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isPNG(String path) {
		String format = getImageFormatName(path);
		// A null format, for a missing file or unknown type, gives false.
		return "png".equalsIgnoreCase(format);
	}
	
	/**
	 * 获取Windows操作系统类型 ，有：WINXP、WINVISTA、WIN7、WIN8、WIN10几种类型，其他的能识别出版本号时以WIN_UNKNOWN_开头，否则为UNKNOWN
	 * 
	 * @return 操作系统类型
	 */
	public static String getWindowsOsType() {
		final List<String> list = new ArrayList<String>();
		IdeCmd.run(new LineParser() {
			@Override
			public void parse(String line) {
				list.add(line);
			}
		}, new String[]{"cmd", "/c", "ver"});
		// Exactly one collected output line is parsed. Any other count returns OLD_UNKNOWN.
		if(list.size() == 1) {
			String str = list.get(0);
			// 版本号5.1、5.2按XP处理
			if(str.indexOf(" 5.1") != -1 || str.indexOf(" 5.2") != -1) {
				return WindowsOsType.WINXP;
			}
			// 版本号6.0
			if(str.indexOf(" 6.0") != -1) {
				return WindowsOsType.WINVISTA;
			}
			// 版本号6.1
			if(str.indexOf(" 6.1") != -1) {
				return WindowsOsType.WIN7;
			}
			// win8显示6.2，win8.1显示6.3，合在一起
			if(str.indexOf(" 6.2") != -1 || str.indexOf(" 6.3") != -1) {
				return WindowsOsType.WIN8;
			}
			// 版本号6.4、10.0按WIN10处理
			if(str.indexOf(" 6.4") != -1 || str.indexOf(" 10.0") != -1) {
				return WindowsOsType.WIN10;
			}
			// 去掉头部
			String ver = str;
			int index = ver.indexOf("[");
			if(index != -1) {
				ver = ver.substring(index + 1).trim();
			}
			index = ver.indexOf(" ");
			if(index != -1) {
				ver = ver.substring(index + 1).trim();
			}
			index = ver.lastIndexOf(".");
			if(index != -1) {
				ver = ver.substring(0, index).trim();
			}
			// 如果是^[0-9]+\.[0-9]+$，则是一个版本号，返回WIN_UNKNOWN_开头的版本
			if(ver.matches("^[0-9]+\\.[0-9]+$")) {
				return WindowsOsType.NEW_WIN_UNKNOWN_PREFIX + ver;
			}
		}
		return WindowsOsType.OLD_UNKNOWN;
	}
	
	/**
	 * 判断是否是Windows xp操作系统
	 * 
	 * @return 是，否
	 */
	public static boolean isWindowsXP() {
		// Each call runs "ver" again. The result is not cached.
		return WindowsOsType.WINXP.equals(getWindowsOsType());
	}
	
	/**
	 * 反射取常量，只针对String类型
	 * 
	 * @param c
	 * @return
	 */
	@SuppressWarnings("unused")
	private static List<String> getConstantValuesFromClass(Class<?> c) {
		List<String> resultList = new ArrayList<String>();
		Field[] fields = c.getDeclaredFields();
		for(Field field : fields) {
			String modifier = Modifier.toString(field.getModifiers());
			// The modifier test looks for substrings of Modifier.toString, so only fields that are
			// public, static and final are read.
			if(modifier != null && modifier.indexOf("public") > -1 && modifier.indexOf("static") > -1
			        && modifier.indexOf("final") > -1) {
				try {
					// For static fields Field.get ignores its argument, so passing the field name
					// has no effect. Constants that are not Strings are skipped.
					Object value = field.get(field.getName());
					if(value instanceof String) {
						resultList.add((String) value);
					}
				} catch(IllegalArgumentException e) {
					IdeLog.error(MvcActivator.getDefault(), e);
				} catch(IllegalAccessException e) {
					IdeLog.error(MvcActivator.getDefault(), e);
				}
				
			}
		}
		return resultList;
	}
	
	/**
	 * 获取本地mac地址
	 * 
	 * @return 本地mac地址
	 */
	public static String getLocalMac() {
		String unknown = "unknown";
		try {
			StringBuilder sb = new StringBuilder();
			byte[] mac = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalHosts().get(0)))
			        .getHardwareAddress();
			if(mac != null) {
				for(int i = 0; i < mac.length; i++) {
					if(i != 0) {
						sb.append("-");
					}
					// Masking with 0xff turns a signed byte such as -1 into 255 and then "ff".
					// Bytes are joined with dashes and upper-cased, for example "0A-1B-FF-...".
					int temp = mac[i] & 0xff;
					String str = Integer.toHexString(temp);
					if(str.length() == 1) {
						sb.append("0" + str);
					} else {
						sb.append(str);
					}
				}
				return sb.toString().toUpperCase();
			}
		} catch(Exception e) {
			IdeLog.error(null, e);
		}
		// "unknown" is returned when the interface has no hardware address or when any lookup
		// throws.
		return unknown;
	}
	
	/**
	 * 获取通用的全局时间格式化工具
	 * 
	 * @return 通用的全局时间格式化工具
	 */
	public static SimpleDateFormat getSimpleDateFormat(){
		// SimpleDateFormat keeps mutable state, so each caller gets its own instance.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * 获取当前时间的字符串
	 * 
	 * @return 当前时间的字符串
	 */
	public static String getCurrentDateTime(){
		return getSimpleDateFormat().format(new Date());
	}
	
	/**
	 * 获取当前工作空间的唯一ID
	 * 
	 * @return 当前工作空间的唯一ID
	 */
	public static String getCurrentWorkspaceUUID(){
		// The ID is Md5.encode of the workspace path, so the same workspace path always gives the
		// same ID.
		return Md5.encode(Platform.getInstanceLocation().getURL().getPath(), "UTF-8");
	}
	
	/**
	 * 设置默认本机地址
	 * 
	 */
	public static void setdefaultLocalHost(){
		// Only the default is set, so a value the user stored under LOCAL_IP still wins. The
		// default is the first address from getLocalHosts.
		getPreferenceStore().setDefault(PreferenceKey.LOCAL_IP, getLocalHosts().get(0));
	}
	
	/**
	 * 获取本机地址
	 * 
	 * @return
	 */
	public static List<String> getLocalHosts() {
		List<String> localHosts = new ArrayList<String>();
		Enumeration<NetworkInterface> netInterfaces;
		try {
			netInterfaces = NetworkInterface.getNetworkInterfaces();
			for(NetworkInterface networkInterface : Collections.list(netInterfaces)) {
				String displayName = networkInterface.getDisplayName();
				// 过滤掉虚拟机和VmWare相关的地址
				if(networkInterface.isLoopback() || networkInterface.isVirtual() || displayName == null
				        || displayName.toLowerCase().contains("vmware") || displayName.toLowerCase().contains("virtual")
				        || displayName.contains("|| Sangfor SSL VPN")) {
					continue;
				}
				// 过滤ipV4地址
				for(InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
					// Only IPv4 addresses are kept, and 169.254.x.x link-local ones are dropped.
					if(inetAddress instanceof Inet4Address) {
						String hostAddress = inetAddress.getHostAddress();
						// 排除169.254.开头
						if(!hostAddress.startsWith("169.254.")) {
							localHosts.add(hostAddress);
						}
					}
				}				
			}
		} catch(SocketException e) {
			LogUtil.exceptionLog(e);
		}
		localHosts.add("127.0.0.1");
		return localHosts;
	}	
	
	/**
	 * 当前操作系统是否为mac
	 * @return 是，否
	 */
	public static boolean isMac(){
		// os.name is lower-cased and tested for the "mac os" prefix, which matches values such as
		// "Mac OS X".
		return System.getProperty("os.name").toLowerCase().startsWith("mac os");	
	}
	
	/**
	 * 获取IDE配置文件存储目录
	 * 
	 * @return IDE配置文件存储目录
	 */
	public static String getAppDataPath(){
		// On non-Mac systems the folder sits under %APPDATA%. On macOS the user's Application
		// Support folder is used instead.
		String appDataPath = System.getenv().get("APPDATA") + File.separator + "MBuilder";
		if(isMac()){
			appDataPath = System.getProperty("user.home") + "/Library/Application Support/MBuilder";
		}
		return appDataPath;
	}
	
	/**
	 * 打开文件
	 * 
	 * @param path 文件路径
	 * @param isDirectory 目录
	 */
	public static void openFile(String path,boolean isDirectory){
		// Launched without waiting. On macOS "open" handles both files and folders.
		if(isMac()){
			IdeCmd.runWithoutWaitFor("open", path);
		}else{
			if(isDirectory){
				IdeCmd.runWithoutWaitFor("explorer", path);
			}else{
				// For a file, explorer's "/n,/select," form opens the containing folder with the
				// file highlighted.
				IdeCmd.runWithoutWaitFor("explorer", "/n,/select,"+path);
			}
			
		}			
	}
	
	/**
	 * 获取指定IP的证书路径
	 * 
	 * @param ip ip地址
	 * @return 证书路径
	 */
	public static String getMBuilderJKSPath(String ip){
		return MvcActivator.getDefault().getConfigurationDir() + File.separator + ip + ".jks";
	}
	
	/**
	 * 获取证书默认密码
	 * 
	 * @return 默认密码
	 */
	public static String getMBuilderJKSPassWord() {
		return "KEYSTORE_PASSWORD";
	}
		
	
	/**
	 * 获取本地IP
	 * 
	 * @return 本地IP地址
	 */
	public static String getLocalHost() {
		// The default is refreshed from the current interfaces before reading, so an unset
		// preference falls back to the present first address.
		setdefaultLocalHost();
		return getPreferenceStore().getString(PreferenceKey.LOCAL_IP);
	}
	
	/**
	 * 判断字符串是否是端口号
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isPort(String str){
		boolean flag = true;
		try{
			// Parsing decides validity. "80" and "+80" pass, while "0", "65536", " 80", "abc" and
			// null fail, null because Integer.valueOf throws NumberFormatException for it.
			int s = Integer.valueOf(str);
			if(s > 65535 || s < 1){
				flag = false;
			}
		}catch(NumberFormatException e){
			flag = false;
		}		
		return flag;
	}
	
	/**
	 * ip或域名验证
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isIpOrDomain(String str){
		if(str != null){		
				String ipRegex = "((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)" +
						 "(\\.((25[0-5])|(2[0-4]\\d)|(1\\d\\d)|([1-9]\\d)|\\d)){3}";
				// A domain needs at least one dot, and each label is 1 to 63 characters starting
				// with a letter or digit. "example.com." passes, while "localhost" does not.
				String domainRegex = "[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?";
				if(str.matches(ipRegex) || str.matches(domainRegex)){
					return true;
				}
		}				
		return false;
	}
	
	/**
	 * 判断项目是否是一个马德项目
	 * @param project
	 * @return
	 */
	public static boolean isMvcProject(IProject project){
		// True only when getProjectType reports TYPE_MVC.
		int type = getProjectType(project);
		if(type == MvcCommonUtil.TYPE_MVC){
			return true;
		}
		return false;
	}
	
	/**
	 * 获取项目类型
	 * @param project
	 * @return
	 */
	public static int getProjectType(IProject project){
		int type = MvcCommonUtil.TYPE_UNKNOWN;
		try {
			// Both the plugin's own nature and the Java nature are required. A closed or missing
			// project throws CoreException, which is logged, and TYPE_UNKNOWN is kept.
			if(project.hasNature(PreferenceKey.MVC_NATURE_ID) 
					&& project.hasNature(JavaCore.NATURE_ID)){
				type = MvcCommonUtil.TYPE_MVC;
			}
		} catch (CoreException e) {
			LogUtil.exceptionLog(e);
		}
		
		return type;
	}
	
	/**
	 * 获取当前选中的项目
	 * 
	 * @return
	 */
	public static IProject getSelectedProject(){
		List<IProject> projects = getSelectedProjects();
		// Duplicates are not removed. Two selected files from one project give two entries, so the
		// result is null, just as it is for zero projects or several.
		if(projects.size() == 1){
			return projects.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 获取当前选中的所有项目
	 * 
	 * @return
	 */
	public static List<IProject> getSelectedProjects() {
		final List<IProject> projects = new ArrayList<IProject>();
		
		// syncExec runs the body on the UI thread, where workbench selection may be read, and
		// blocks the caller until it finishes.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				ISelectionService selectionService = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				        .getSelectionService();
				ISelection selection = selectionService.getSelection();
				IProject project = null;
				// 判断是否为IStructuredSelection，左侧Files资源管理器有这种类型
				if(selection instanceof IStructuredSelection) {
					// Each selected element adds its project. Elements of other types are ignored,
					// and duplicates are kept.
					Object[] elements = ((IStructuredSelection) selection).toArray();
					if(elements.length > 0) {
						for(Object element : elements) {
							if(element instanceof IResource) {
								project = ((IResource) element).getProject();
								projects.add(project);
							} else if(element instanceof PackageFragmentRootContainer) {
								IJavaProject jProject = ((PackageFragmentRootContainer) element).getJavaProject();
								project = jProject.getProject();
								projects.add(project);
							} else if(element instanceof IJavaElement) {
								IJavaProject jProject = ((IJavaElement) element).getJavaProject();
								project = jProject.getProject();								
								projects.add(project);
							}
						}
					} else {
						// 没有选中元素时重新获取selection
						selection = selectionService.getSelection();
					}
				}
				// 判断是否为ITextSelection，在编辑器中有这种类型
				if(selection instanceof ITextSelection) {
					IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					        .getActivePage().getActiveEditor();
					if(part != null) {
						// 获取编辑器对应的文件
						Object object = part.getEditorInput().getAdapter(IFile.class);
						if(object != null) {
							project = ((IFile) object).getProject();
							if(project != null) {
								projects.add(project);
							}
						}
					}
				}

			}
		});
		
		return projects;
	}
	
	/**
	 * 解析马德项目
	 * 
	 * @param project
	 * @return
	 */
	public static MvcProject parseMvcProject(IProject project){
		// A null project gives a null path, so the model keeps only the defaults set in
		// parseMvcProject(String).
		String emProjectPath = null;
		if(project != null)
			emProjectPath = project.getLocation().toString();
		MvcProject emProject = parseMvcProject(emProjectPath); 
		// The project is attached after parsing, whatever the parse outcome.
		emProject.setProject(project);
		return emProject;
	}
	
	/**
	 * 解析马德项目
	 * 
	 * @param projectPath
	 * @return
	 */
	public static MvcProject parseMvcProject(String projectPath){
		// Defaults are project type 2 and the given path. A non-null path also sets device type
		// "all", which remains when config.xml is missing or unusable.
		MvcProject emProject = new MvcProject();
		emProject.setProjectType(2);
		emProject.setAppPath(projectPath);
		if(projectPath != null){
			emProject.setDevicetype("all");
			InputStream is = null;
			try {
				String configPath = projectPath + "/config.xml";
				File file = new File(configPath);
				if(file.exists()){
					SAXReader saxReader = new SAXReader();
					// External entities and external DTD loading are disabled, so only config.xml
					// itself is read.
					saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					is = new FileInputStream(configPath);
					Document doc = saxReader.read(is);
					Element root = doc.getRootElement();
					// Fields are read only when the root is "config" and appid is non-empty.
					// Otherwise type 2 remains, so type 2 marks a project without a usable config.
					if("config".equals(root.getName())){
						String appid = root.elementText("appid");
						if(appid != null && !"".equals(appid)){
							emProject.setAppId(appid);
							String clientversion = root.attributeValue("clientversion");
							// clientversion "4" gives type 3. Any other value, or none, gives type
							// 0.
							if(clientversion != null && "4".equals(clientversion)){
								emProject.setProjectType(3);
							}else{
								emProject.setProjectType(0);	
							}
							
							String deviceType = root.attributeValue("devicetype");
							// Only "phone" and "pad" replace the default "all".
							if("phone".equals(deviceType)){
								emProject.setDevicetype("phone");
							}else if("pad".equals(deviceType)){
								emProject.setDevicetype("pad");
							}
							
							String appname = root.elementText("appname");
							// elementText is null only when the element is missing. A missing
							// appname falls back to appid, and a missing version to "1.0.0", while
							// an empty element gives "".
							if(appname == null){
								appname = appid;
							}
							emProject.setAppName(appname);
							String version = root.elementText("version");
							if(version == null){
								version = "1.0.0";
							}
							emProject.setVersion(version);
							Element eIcon = root.element("icon");
							if(eIcon != null){
								// The logo attribute may be absent, in which case the logo path
								// becomes null.
								emProject.setLogoPath(eIcon.attributeValue("logo"));
							}									
						}
						
					}
				}
			}catch (Exception e) {
				// A parse error is logged. Fields set before the failure stay on the returned
				// model.
				LogUtil.exceptionLog(e);
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						LogUtil.exceptionLog(e);
					}
				}				
			}
		}
		return emProject;
	}

	
}
