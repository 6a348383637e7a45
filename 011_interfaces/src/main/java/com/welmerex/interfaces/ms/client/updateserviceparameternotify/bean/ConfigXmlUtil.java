/*
 * Converts parameter configuration between an XML file, the InitConf, LocalConf and ParaListInfo
 * object tree, and a nested map. read parses a config root holding group elements, each with id
 * and name attributes and a paralist of param entries. write emits the same layout, and
 * changeMapToInitConf builds the tree from a map of group id to key/value pairs. All methods are
 * static and share only the logger.
 */
package com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean;

import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class ConfigXmlUtil {

	private static Logger log = Logger.getLogger(ConfigXmlUtil.class);

	@SuppressWarnings("unchecked")
	public static InitConf read(String path) throws Exception {
		log.info("读取解析XML配置文件, 路径：" + path);
		InitConf result = new InitConf();
		File file = new File(path);
		if (path != null && !path.trim().isEmpty() && file.exists()) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				SAXReader saxr = new SAXReader();
				// do not resolve external entities
				saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = saxr.read(is);
				if (doc != null) {
					// The XPath starts at the document root, so only group elements that are
					// direct children of a config root are read.
					List<Element> groups = doc.selectNodes("/config/group");
					if (groups != null) {
						for (Element group : groups) {
							String groupId = group.attributeValue("id");
							String groupName = group.attributeValue("name");
							// A group with a missing or blank id is skipped along with all its
							// params; the name may be null.
							if (groupId != null && !groupId.trim().isEmpty()) {
								LocalConf localConf = new LocalConf();
								localConf.setGroupId(groupId);
								localConf.setGroupName(groupName);
								Element paraListEle = (Element) group
										.selectSingleNode("paralist");
								if (paraListEle != null) {
									List<Element> params = paraListEle
											.selectNodes("param");
									if (params != null) {
										for (Element param : params) {
											Element paraKeyEle = (Element) param
													.selectSingleNode("paraKey");
											Element paraMemoEle = (Element) param
													.selectSingleNode("paraMemo");
											Element paraNameEle = (Element) param
													.selectSingleNode("paraName");
											Element paraValueEle = (Element) param
													.selectSingleNode("paraValue");
											// Only the key is trimmed; memo, name and value keep
											// their whitespace as in the file, and any of the four
											// is null when its child element is absent.
											String paraKey = paraKeyEle == null ? null
													: paraKeyEle.getTextTrim();
											String paraMemo = paraMemoEle == null ? null
													: paraMemoEle.getText();
											String paraName = paraNameEle == null ? null
													: paraNameEle.getText();
											String paraValue = paraValueEle == null ? null
													: paraValueEle.getText();
											// A param without a non-empty key is dropped, so a key
											// written as an empty string never comes back on read.
											if (paraKey != null
													&& !paraKey.isEmpty()) {
												ParaListInfo plinfo = new ParaListInfo();
												plinfo.setParaKey(paraKey);
												plinfo.setParaMemo(paraMemo);
												plinfo.setParaName(paraName);
												plinfo.setParaValue(paraValue);
												// The list is created on the first kept param, so a
												// group whose params are all dropped keeps a null
												// paraList.
												List<ParaListInfo> paraList = localConf
														.getParaList();
												if (paraList == null) {
													paraList = new ArrayList<ParaListInfo>();
													localConf
															.setParaList(paraList);
												}

												paraList.add(plinfo);
											}
										}
									}
								}
								List<LocalConf> localConfs = result
										.getLocalConfs();
								if (localConfs == null) {
									localConfs = new ArrayList<LocalConf>();
									result.setLocalConfs(localConfs);
								}
								localConfs.add(localConf);
							}
						}
					}
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				throw e;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Writes nothing, not even an empty file, when initConf or its localConfs is null; otherwise
	 * any existing file at path is overwritten.
	 */
	public static void write(InitConf initConf, String path) throws Exception {
		if (initConf != null) {
			List<LocalConf> localConfs = initConf.getLocalConfs();
			if (localConfs != null) {
				Document doc = DocumentHelper.createDocument();
				Element config = doc.addElement("config");
				for (LocalConf localConf : localConfs) {
					Element group = config.addElement("group");
					// Null ids and names become empty attributes, and read skips a group whose id
					// is empty.
					group.addAttribute("id", localConf.getGroupId() == null ? ""
							: localConf.getGroupId());
					group.addAttribute("name", localConf.getGroupName() == null ? ""
							: localConf.getGroupName());
					List<ParaListInfo> paraList = localConf.getParaList();
					// A null paraList produces no paralist element and an empty list produces an
					// empty one; read gives both a null paraList.
					if (paraList != null) {
						Element paralist = group.addElement("paralist");
						for (ParaListInfo paraListInfo : paraList) {
							Element param = paralist.addElement("param");
							Element paraKey = param.addElement("paraKey");
							Element paraMemo = param.addElement("paraMemo");
							Element paraName = param.addElement("paraName");
							Element paraValue = param.addElement("paraValue");
							
							// CDATA sections let markup characters pass without escaping; a null
							// field is written as an empty section.
							paraKey.addCDATA(paraListInfo.getParaKey() == null ? "": paraListInfo.getParaKey());
							paraMemo.addCDATA(paraListInfo.getParaMemo() == null ? "": paraListInfo.getParaMemo());
							paraName.addCDATA(paraListInfo.getParaName() == null ? "": paraListInfo.getParaName());
							paraValue.addCDATA(paraListInfo.getParaValue() == null ? "": paraListInfo.getParaValue());
						}
					}
				}
				XMLWriter writer = null;
				try {
					File file = new File(path);
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					OutputFormat format = OutputFormat.createPrettyPrint();
					format.setEncoding("utf-8");
					writer = new XMLWriter(new FileOutputStream(file), format);
					writer.write(doc);
					writer.flush();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					throw e;
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception e) {
							log.error(e.getMessage(), e);
						}
					}
				}
			}
		}
	}

	public static InitConf changeMapToInitConf(
			Map<String, Map<String, String>> params) {
		InitConf initConf = new InitConf();
		// A null or empty map returns an InitConf with null localConfs.
		if (params != null && !params.isEmpty()) {
			List<LocalConf> localConfs = new ArrayList<LocalConf>();
			// Each outer key becomes a group whose id and name are both that key, and each inner
			// entry a param whose key, name and memo are the inner key and whose value is the
			// inner value. For example {db={url=x}} yields group db with one param url, value x.
			// Order follows the maps' iteration order.
			for (String groupId : params.keySet()) {
				Map<String, String> singleMap = params.get(groupId);
				LocalConf localConf = new LocalConf();
				localConf.setGroupId(groupId);
				localConf.setGroupName(groupId);
				// A null or empty inner map still yields the group, with a null paraList.
				if (singleMap != null && !singleMap.isEmpty()) {
					List<ParaListInfo> paraList = new ArrayList<ParaListInfo>();
					for (String singleKey : singleMap.keySet()) {
						ParaListInfo paraInfo = new ParaListInfo();
						String value = singleMap.get(singleKey);
						paraInfo.setParaKey(singleKey);
						paraInfo.setParaName(singleKey);
						paraInfo.setParaMemo(singleKey);
						paraInfo.setParaValue(value);
						paraList.add(paraInfo);
					}
					localConf.setParaList(paraList);
				}
				localConfs.add(localConf);
			}
			initConf.setLocalConfs(localConfs);
			return initConf;
		}
		return initConf;
	}

	/**
	 * Reads one local file and prints the parsed result.
	 */
	public static void main(String[] args) throws Exception {
		String path = "E:/test/config.xml";
		String path2 = "E:/test/config2.xml";
		InitConf initConf = ConfigXmlUtil.read(path);
		System.out.println(initConf);
	}

}
