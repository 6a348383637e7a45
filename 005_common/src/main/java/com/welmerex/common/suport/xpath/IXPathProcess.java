package com.welmerex.common.suport.xpath;

import java.util.List;

/**
 * XPath queries are evaluated relative to input, a dom4j Document or Element.
 */
public interface IXPathProcess {

	/**
	 * 查询结点值
	 * @param xpath
	 * @param input 入参Document、Element
	 */
	String selectNodeValue(String xpath, Object input);

	/**
	 * 查询结点
	 * @param xpath
	 * @param input 入参Document、Element
	 */
	Object selectNode(String xpath, Object input);

	/**
	 * 查询结点 集合
	 * @param xpath
	 * @param input 入参Document、Element
	 */
	List<Object> selectNodes(String xpath, Object input);
	
	/**
	 * 测试xpath的条件为真，还是为假
	 */
	boolean xpathTest(String xpath,Object input);
}
