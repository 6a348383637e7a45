/*
 * Evaluates XPath expressions against dom4j nodes using either dom4j's own selectNodes or an XSLT
 * 2.0 pass through TransformerManager. Plain paths run directly on the input node. An expression
 * that still has parentheses once text() and node() are removed is wrapped in a generated
 * stylesheet, run over the input node's whole document, and read back from the output's result
 * element. xpathTest always takes the XSLT route. Each public method catches and logs its failures
 * and returns "", null, an empty list or false.
 */
package com.welmerex.common.suport.xpath;

import com.welmerex.common.suport.weboffice.WebOfficeImpl;
import com.welmerex.common.suport.xslt.TransformerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.DOMWriter;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultText;

/***
 * 
 * xpath 的处理约定：
 * 1.xpath 去掉 text()、node() 后如果仍含有 ()，则根据 xpath 和当前节点的路径拼装 xsl 脚本，
 *   创建 transform 对象，通过 XSLT 求值。
 * 2.否则直接使用节点的 selectNodes 方法处理。
 * 
 */
public class CachedDom4jXpathProcessImpl implements IXPathProcess {

	private static Logger Log = Logger.getLogger(WebOfficeImpl.class);

	@Override
	public String selectNodeValue(String xpath, Object input) {
		if (xpath == null || input == null) {
			return "";
		}
		String rsvalue = "";
		try {
			Node input_ = (Node) input;
			if (isUseXsl(xpath)) {
				Document outDoc = this.transformet(xpath, input_,TransformerManager.VALUEXSL);
				rsvalue = outDoc.valueOf("/result/.");
			} else {
				 
				// selectNode re-tests isUseXsl and so takes its dom4j branch here; only the first
				// match's string value is used.
				Node nr = (Node)this.selectNode(xpath, input_);
				if(null != nr){
					rsvalue = nr.getStringValue();
				}
			}
		} catch (Exception e) {
			 
			Log.error(e.getMessage(),e);
		}
		return rsvalue;
	}

	@Override
	public Object selectNode(String xpath, Object input) {
		if (xpath == null || input == null) {
			return null;
		}
		List<Object> nodeResult;
		Object nodeo = null;
		try {
			Node input_ = (Node) input;
			if (isUseXsl(xpath)) {
				Document outDoc = this.transformet(xpath, input_,TransformerManager.NODEXSL);
				// Nodes from this branch are copies inside the transform's output document, so
				// editing them leaves the input document unchanged.
				nodeResult = outDoc.selectNodes("/result/child::node()");
				if(nodeResult != null && nodeResult.size() > 0){
					nodeo = nodeResult.get(0);
				}
			} else {
				nodeResult = input_.selectNodes(xpath);
				if(nodeResult != null && nodeResult.size() > 0){
					nodeo = nodeResult.get(0);
				}
			}
		} catch (Exception e) {
			Log.error(e.getMessage(),e);
		}
		return nodeo;
	}

	@Override
	public List<Object> selectNodes(String xpath, Object input) {
		List<Object> nodeResult = new ArrayList<Object>();
		if (xpath == null || input == null) {
			return nodeResult;
		}
		try {
			Node input_ = (Node) input;
			if (isUseXsl(xpath)) {
				Document outDoc = this.transformet(xpath, input_,TransformerManager.NODESXSL);
				nodeResult = outDoc.selectNodes("/result/xsl_nodes/child::node()");
				// Each selected item gets its own xsl_nodes wrapper, so equal counts mean one
				// copied node per item; e.g. values "a", "", "b" give three wrappers but two text
				// children, and since all are text the three wrappers are returned instead,
				// keeping each value and its position.
				List<Object> self = outDoc.selectNodes("/result/xsl_nodes/self::node()");
				if(nodeResult != null && self != null && self.size() == nodeResult.size()){
					//按照节点选择，如果取得的节点数与节点具备的数目一致，则说明是select元素节点
				}else{
					//如果是都是 DefaultText 那认为xpath认为是String
					// 只能用 selectNodeValue
					boolean isalltext = true;
					for(Object o : nodeResult){
						if(!(o instanceof DefaultText)){
							isalltext = false;
							break;
						}
					}
					if(isalltext){
						//重新取值
						nodeResult = outDoc.selectNodes("/result/xsl_nodes/.");
					}
					
				}
			} else {
				nodeResult = input_.selectNodes(xpath);
			}
		} catch (Exception e) {
			Log.error(e.getMessage(),e);
		}
		return nodeResult;
	}
	
	/**
	 * 测试xpath的判定条件是true 还是 false
	 */
	@Override
	public boolean xpathTest(String xpath, Object input) {
		if (xpath == null || input == null) {
			return false;
		}
		boolean result = false;
		try {
			Node input_ = (Node) input;
			Document outDoc = this.transformet(xpath, input_,TransformerManager.TESTXSL);
			// Any result text other than true, including a failed transform, gives false.
			result = "true".equalsIgnoreCase(outDoc.valueOf("/result/text()"));
		} catch (Exception e) {
			Log.error(e.getMessage(),e);
		}
		return result;
	}

	/**
	 * 根据xpath生成xsl并对输入节点所在文档执行转换
	 * 
	 * @param xpath
	 * @param input_
	 * @param xsltype
	 * @return 转换结果文档
	 * @throws TransformerConfigurationException
	 * @throws FileNotFoundException
	 * @throws TransformerException
	 * @throws DocumentException
	 */
	private Document transformet(String xpath, Node input_,int xsltype) 
						throws TransformerConfigurationException,FileNotFoundException,
									TransformerException,DocumentException {
 
		// The whole owning document is converted on every call because the stylesheet reaches the
		// input node by its unique path from the root.
		Document src = input_.getDocument();
		DOMWriter domWriter = new DOMWriter();
		org.w3c.dom.Document w3cDoc = domWriter.write(src);
		Source source = new DOMSource(w3cDoc);
		byte[] rsltData;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		StreamResult sr = new StreamResult(bos);
		/* 转换器 */
		Transformer xformer = TransformerManager.getInstance().getTransformer(xpath,input_.getUniquePath(),xsltype);
		xformer.setOutputProperty(OutputKeys.METHOD, "xml");
		xformer.setOutputProperty(OutputKeys.INDENT, "no");
		xformer.transform(source, sr);
		rsltData = bos.toByteArray();
		ByteArrayInputStream bis = new ByteArrayInputStream(rsltData);
		SAXReader reader = new SAXReader();
		// Output without a root element makes this read fail, which the callers catch and log.
		return reader.read(bis);
	}
	
	/***
	 * 是否采用xsl转换，去掉 text() 与 node() 后如果仍遇到()，则使用xsl转译处理
	 */
	private boolean isUseXsl(String xpath){
		// For example count(item) keeps its parentheses and goes to XSLT, while a/b/text() becomes
		// a/b/ and goes to dom4j; both a ( and a ) must be present somewhere in the string.
		xpath = xpath.replace("text()", "").replace("node()", "");
		//判断如果存在括号则采用 xsl.
		return xpath.indexOf("(") >= 0 && xpath.indexOf(")") >=0;
	}
}
