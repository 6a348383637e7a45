package com.welmerex.common.util;

import com.welmerex.common.suport.xpath.CachedDom4jXpathProcessImpl;
import com.welmerex.common.suport.xpath.IXPathProcess;

import org.dom4j.Node;

public class XpathUtil {
	/**
	 * @param xpath xml的xpath节点
	 * @param node dom4j节点对象
	 * @return String 节点的值	
	 * @description 获取xml指定节点的值
	 */
	public static String xpath(String xpath, Node node) {
		// A new processor is built on every call.
		IXPathProcess iXPathProcess = new CachedDom4jXpathProcessImpl();
		return iXPathProcess.selectNodeValue(xpath, node);
	}
	
	/**
	 * @param xpath xml的xpath节点
	 * @param node dom4j节点对象
	 * @return String 节点的xml字符串，未找到节点时返回空串
	 * @description 获取xml指定节点的xml字符串
	 */
	public static String copyOfNodeAsStr(String xpath, Node node) {
		IXPathProcess iXPathProcess = new CachedDom4jXpathProcessImpl();
		// Returns an empty string, not null, when the xpath selects nothing.
		Node dom4jNode = (Node)iXPathProcess.selectNode(xpath, node);
		if(dom4jNode == null) {
			return "";
		}
		
		try {
			// If asXML fails, the node's text is returned instead, without any markup.
			return dom4jNode.asXML();
		} catch (Exception e) {
			return dom4jNode.getText();
		}
	}

}
