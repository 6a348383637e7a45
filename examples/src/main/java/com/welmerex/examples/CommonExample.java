/*
 * Converts a JSON order to XML under a jsondata root, then evaluates three XPath expressions over
 * it: a plain path, a sum and a string-join over upper-cased names.
 */
package com.welmerex.examples;

import com.welmerex.common.util.JsonUtil;
import com.welmerex.common.util.XpathUtil;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * 005_common: JSON to XML, then XPath over it (a function call goes through XSLT 2.0).
 */
public class CommonExample {
	public static void main(String[] args) throws Exception {
		String xml = JsonUtil.json2xml("{\"order\":{\"item\":[{\"name\":\"pen\",\"price\":3},{\"name\":\"ink\",\"price\":7}]}}");
		System.out.println(xml);
		Document doc = DocumentHelper.parseText(xml);
		System.out.println("first item: " + XpathUtil.xpath("/jsondata/order/item[1]/name", doc));
		// With prices 3 and 7 the sum is 10.
		System.out.println("total: " + XpathUtil.xpath("sum(/jsondata/order/item/price)", doc));
		// upper-case is applied per item in document order, so the joined text reads PEN, INK.
		System.out.println("names: " + XpathUtil.xpath("string-join(/jsondata/order/item/upper-case(name), ', ')", doc));
	}
}
