/*
 * Supplies JAXP Transformers in two ways. For an XSL file, the compiled Templates are kept in a
 * shared memory cache keyed by absolute path, together with the file's modification time and those
 * of its direct xsl:import and xsl:include targets. A change in any of these times, or a failure
 * to create a transformer, leads to a recompile and a replaced entry. For an XPath expression, a
 * small XSLT 2.0 stylesheet is generated for one of four query kinds around a context node path
 * and compiled on every call. Both routes compile with one static Saxon factory, whose URI
 * resolver is reset for each file compile.
 */
package com.welmerex.common.suport.xslt;

import com.welmerex.cache.DefaultCacheManager;
import com.welmerex.common.util.Md5Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class TransformerManager{

	private static Logger Log = Logger.getLogger(TransformerManager.class);
	/**
	 * Shared by both getTransformer overloads; each file compile replaces its URIResolver, so it
	 * is mutable state shared across threads.
	 */
	private static TransformerFactory saxonFactory = 
			TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl",
					System.class.getClassLoader());
	
	/**
	 * Codes for getTransformer(String, String, int); any value other than NODEXSL, NODESXSL or
	 * TESTXSL builds the value stylesheet.
	 */
	public static final int VALUEXSL = 0;
	public static final int NODEXSL = 1;
	public static final int NODESXSL = 2;
	public static final int TESTXSL = 3;

	private static TransformerManager instance;

	/**
	 * 私有化构造函数
	 */
	private TransformerManager() {
	}

	/**
	 * Created lazily under the class lock; the instance has no fields, so all state lives in the
	 * static factory and the memory cache.
	 */
	public static synchronized TransformerManager getInstance() {
		if (null == instance) {
			instance = new TransformerManager();
		} 
		return instance;
	}
	
	private TemplatesCacheObj getTemplatesCacheObj(String filepath){
		return (TemplatesCacheObj) 
				 DefaultCacheManager.getCacheManageService().getMemoryCache(filepath);
	}

	/**
	 * 从缓存中获取transformer，对于xsl自身有修改，或xsl有include、import引用的文件有了修改
	 * 都让缓存的模板无效，重新创建模板对象
	 * @param xslFile
	 * @return
	 * @throws TransformerConfigurationException
	 * @throws FileNotFoundException
	 */
	public Transformer getTransformer(File xslFile) 
					throws TransformerConfigurationException,
								FileNotFoundException{
		String factoryName = "xalan";
		String filePath = xslFile.getAbsolutePath();
		Templates template = null;
		
		// Recompiles when nothing is cached or the file is newer than the recorded time, e.g.
		// recorded 1000 and lastModified 1500; otherwise it reuses the cached templates unless a
		// referenced file's time changed.
		TemplatesCacheObj tObj = getTemplatesCacheObj(filePath);
		if (null == tObj || 
			tObj.recordTime < xslFile.lastModified()) {
			template = createTemplates(xslFile,factoryName);
			storeTemplatesCacheObj(xslFile,template);
		} else {
			template = tObj.templates;
			if(checkReferencefilesHadModified(tObj)){
				template = createTemplates(xslFile,factoryName);
				storeTemplatesCacheObj(xslFile,template);
			}
		}

		Transformer transformer = null;
		try {
			 
			// A new Transformer per call from the shared Templates, since a Templates may be
			// shared between threads but a Transformer may not.
			transformer = template.newTransformer(); 
			
		} catch (Exception e) {
			
			// The file is compiled and cached once more; a second failure propagates to the
			// caller.
			Log.warn("获取缓存模板异常，重新创建模板。"+e.getMessage());

			/*重新创建 */
			template = createTemplates(xslFile,factoryName);
			
			storeTemplatesCacheObj(xslFile,template);
			 
 
			transformer = template.newTransformer();
		}
		return transformer;
	}
	
 
	/**
	 * The stylesheet is rebuilt and compiled on each call; this route caches nothing.
	 */
	public Transformer getTransformer(String xpath,String parentXpath,int xsltype) throws TransformerConfigurationException{
		String xsltext =  null;
		Templates template = null;
		switch(xsltype){
		case NODEXSL:
			xsltext = this.createNodeXsl(xpath, parentXpath);
			break;
		case NODESXSL:
			xsltext = this.createSelectNodesXsl(xpath, parentXpath);
			break;
		case TESTXSL:
			xsltext = this.createTestXsl(xpath, parentXpath);
			break;
		default: 
			xsltext = this.createSelectValueXsl(xpath, parentXpath);
			break;
		}
			
		try{
			
			ByteArrayInputStream bais = new ByteArrayInputStream (xsltext.getBytes("utf-8"));
			template = saxonFactory.newTemplates(new StreamSource(bais));
		}catch(UnsupportedEncodingException e){
			Log.error(e.getMessage(), e);
		}
		return template.newTransformer();
	}
	
	
 
	/**
	 * With parentPath "/" the expression runs with the document as context. Otherwise the root
	 * template applies templates to parentPath, and a template matching that same path evaluates
	 * it with the matched node as context. result is then written only when the path matches.
	 */
	private String createSelectValueXsl(String xpath, String parentPath) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<xsl:stylesheet version=\"2.0\"");
		sb.append(" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
		if (parentPath.equals("/")) {
			sb.append("<xsl:template match=\"/\">");
			sb.append("<result><xsl:value-of select=\"" + xpath + "\"/></result>");
 
			sb.append("</xsl:template>");
		} else {
			sb.append("<xsl:template match=\"/\">");
			sb.append("<xsl:apply-templates select=\"" + parentPath + "\"/>");
			sb.append("</xsl:template>");
			sb.append("<xsl:template match=\"" + parentPath + "\">");
			sb.append("<result><xsl:value-of select=\"" + xpath + "\"/></result>");
			sb.append("</xsl:template>");
		}
		sb.append("</xsl:stylesheet>");
		return sb.toString();
	}

	/**
	 * Same context handling as the value stylesheet, but copy-of copies the selected nodes with
	 * their subtrees.
	 */
	private String createNodeXsl(String xpath, String parentPath) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<xsl:stylesheet version=\"2.0\"");
		sb.append(" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
		if (parentPath.equals("/")) {
			sb.append("<xsl:template match=\"/\">");
			sb.append("<result><xsl:copy-of select=\"" + xpath + "\"/></result>");
			sb.append("</xsl:template>");
		} else {
			sb.append("<xsl:template match=\"/\">");
			sb.append("<xsl:apply-templates select=\"" + parentPath + "\"/>");
			sb.append("</xsl:template>");
			sb.append("<xsl:template match=\"" + parentPath + "\">");
			sb.append("<result><xsl:copy-of select=\"" + xpath + "\"/></result>");
			sb.append("</xsl:template>");
		}
		sb.append("</xsl:stylesheet>");
		return sb.toString();
	}
 
	/**
	 * result sits outside the matching template, so the output keeps a root even when nothing is
	 * selected; one xsl_nodes per item lets callers count items apart from the copied nodes.
	 */
	private String createSelectNodesXsl(String xpath, String parentPath) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<xsl:stylesheet version=\"2.0\"");
		sb.append(" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
		if (parentPath.equals("/")) {
			sb.append("<xsl:template match=\"/\">");
			sb.append("<result>");
			sb.append("<xsl:for-each select=\"" + xpath + "\">");
			sb.append("<xsl_nodes><xsl:copy-of select=\".\"/></xsl_nodes>");
			sb.append("</xsl:for-each>");
			sb.append("</result>");
			sb.append("</xsl:template>");
		} else {
			sb.append("<xsl:template match=\"/\">");
			sb.append("<result>");
			sb.append("<xsl:apply-templates select=\"" + parentPath + "\"/>");
			sb.append("</result>");
			sb.append("</xsl:template>");
			sb.append("<xsl:template match=\"" + parentPath + "\">");
			sb.append("<xsl:for-each select=\"" + xpath + "\">");
			sb.append("<xsl_nodes><xsl:copy-of select=\".\"/></xsl_nodes>");
			sb.append("</xsl:for-each>");
			sb.append("</xsl:template>");
		}
		sb.append("</xsl:stylesheet>");
		return sb.toString();
	}
	
	/**
	 * The test uses XPath effective boolean value: count(item) > 2 with three item children writes
	 * true, while an empty node set or the number 0 writes false.
	 */
	private String createTestXsl(String xpath, String parentPath){
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<xsl:stylesheet version=\"2.0\"");
		sb.append(" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">");
		if (parentPath.equals("/")) {
			sb.append("<xsl:template match=\"/\">");
				sb.append("<xsl:choose>");
					sb.append("<xsl:when test=\"" + xpath + "\">");
					sb.append("<result>true</result>");
					sb.append("</xsl:when>");
					sb.append("<xsl:otherwise>");
					sb.append("<result>false</result>");
					sb.append("</xsl:otherwise>");
				sb.append("</xsl:choose>");
			sb.append("</xsl:template>");
		} else {
			sb.append("<xsl:template match=\"/\">");
			sb.append("<xsl:apply-templates select=\"" + parentPath + "\"/>");
			sb.append("</xsl:template>");
			sb.append("<xsl:template match=\"" + parentPath + "\">");
				sb.append("<xsl:choose>");
					sb.append("<xsl:when test=\"" + xpath + "\">");
					sb.append("<result>true</result>");
					sb.append("</xsl:when>");
					sb.append("<xsl:otherwise>");
					sb.append("<result>false</result>");
					sb.append("</xsl:otherwise>");
				sb.append("</xsl:choose>");
			sb.append("</xsl:template>");
		}
		sb.append("</xsl:stylesheet>");
		return sb.toString();
	}
	
	/**
	 * 创建xsl时的缓存对象key
	 * @param xpath
	 * @param parentXpath
	 */
	
	public Object getXslCacheKey(String xpath,String parentXpath){
		return Md5Util.encode(xpath) + Md5Util.encode(parentXpath);
	}

 
	/**
	 * 创建template模板
	 * @param xslFile
	 * @param factoryName
	 * @return
	 * @throws TransformerConfigurationException
	 * @throws FileNotFoundException
	 */
	private Templates createTemplates(File xslFile,String factoryName) 
					throws TransformerConfigurationException,
								FileNotFoundException{

		Templates template = null;
		// The resolver must be set on the shared factory before compiling, so relative imports
		// resolve against this xslFile. It stays until the next compile replaces it, and compiles
		// take turns on the factory, so no other compile replaces it midway.
		synchronized (saxonFactory) {
			setxMapURLResover(saxonFactory,xslFile);
		 
			Log.info("创建模板对象,解密xsl文件");

			// The stream is closed in finally whether or not compiling succeeds; a missing file
			// throws FileNotFoundException before compiling.
			InputStream xslInStream = new FileInputStream(xslFile);
			try {
				template = saxonFactory.newTemplates(new StreamSource(
												xslInStream ));
			} finally {
				try {
					xslInStream.close();
				} catch (IOException e) {
					Log.error(e.getMessage(), e);
				}
			}
		}
	 
		return template;
	}
	/**
	 * 放入模板缓存
	 * @param xslFile
	 * @param templates
	 */
	private synchronized void storeTemplatesCacheObj(File xslFile,Templates templates){
		// recordTime is the file's lastModified read after compiling; references are gathered
		// first, and the instance lock keeps concurrent remove-and-add pairs from interleaving.
		String  filePath = xslFile.getAbsolutePath();
		TemplatesCacheObj tObj = new TemplatesCacheObj(
				filePath, xslFile.lastModified(), templates);
		//收集被引用的文件
		this.checkReferencefiles(xslFile, tObj);
		//remove旧的
		DefaultCacheManager.getCacheManageService().removeMemoryCache(filePath);
		DefaultCacheManager.getCacheManageService().addMemoryCache(filePath, tObj);
	}
	
	/***
	 * 校验xsl obj 包含的 被引用文件 是否有更新
	 * @param tObj
	 */
	private boolean checkReferencefilesHadModified(TemplatesCacheObj tObj){
		// Any referenced file whose current time differs, newer or older, forces a recompile, e.g.
		// recorded 2000 and now 2500; files that no longer exist are skipped.
		if(null != tObj.getReferencefiles()){
			ConcurrentHashMap<String,Long> filetimes = tObj.getReferencefiles();
			for(String s : filetimes.keySet()){
				File file = new File(s);
				if (file.exists() 
						&&  filetimes.get(s) != file.lastModified() ){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 收集xsl文件中import、include引用的文件
	 * @param file
	 * @param obj
	 */
	private void checkReferencefiles(File file,TemplatesCacheObj obj){
		// Only the top file's own import and include elements are read, so files that those
		// stylesheets pull in are not tracked. The xsl prefix binding makes the //xsl: queries
		// resolve. A read failure is logged and leaves the entry with no references.
		if(null == file || !file.exists()) return;
		SAXReader sax = new SAXReader();
		try {
			HashMap<String, String> map = new HashMap();
		    map.put("xsl", "http://www.w3.org/1999/XSL/Transform");
		    /* 添加Xsl命名空间 */
		    sax.getDocumentFactory().setXPathNamespaceURIs(map);
		    
		    Log.info("收集被reference的文件");

			InputStream xslInStream = new FileInputStream(file);
			Document doc = sax.read(xslInStream);
		    List<Element> imports = doc.selectNodes("//xsl:import");
		    List<Element> includes = doc.selectNodes("//xsl:include");
		    this.collectReferenceFiles(imports, file,obj);
		    this.collectReferenceFiles(includes, file,obj);
		} catch (Exception e) {
			Log.error(e.getMessage(), e);
		}
	}
	/***
	 * 
	 * @param references
	 * @param BaseFile
	 * 		引用方的xsl文件，href为相对地址时以它为基准解析
	 */
	private void collectReferenceFiles(List<Element> references,File BaseFile,TemplatesCacheObj obj) {
		for(Element e : references ){
			String href = e.attributeValue("href");
			// An href is first tried as a path on its own; only if no such file exists is it
			// resolved against the referring file, e.g. base /x/y/main.xsl and href common/fmt.xsl
			// give /x/y/common/fmt.xsl. Hrefs found in neither form are not recorded.
			File xslfile = new File(href);
			if(xslfile.exists()){
				obj.putReferenceFile(xslfile.getAbsolutePath(), xslfile.lastModified());
			}else{
				//可能是相对地址
				URI uri = BaseFile.toURI();
				/*统一Windows平台的路径分隔符 */
				href = href.replace("\\", "/");
				URI uriImport = uri.resolve(href);
				xslfile = new File(uriImport);
				if(xslfile.exists()){
					obj.putReferenceFile(xslfile.getAbsolutePath(), xslfile.lastModified());
				} 
			}
				
		}
	}

	/**
	 * createTemplates calls this while holding the shared factory's lock, so the resolver matches
	 * the file being compiled.
	 */
	public static void setxMapURLResover(TransformerFactory factory,File xslFile) {

		factory.setURIResolver(new XMapURIResolverImpl(xslFile));
	}

	/**
	 * Cache entry for one XSL file: recordTime is its lastModified when stored, and Referencefiles
	 * maps each referenced file's absolute path to its lastModified at that time.
	 */
	static class TemplatesCacheObj implements Serializable {

		private static final long serialVersionUID = -3412214695222465537L;

		String filePath;

		long recordTime;

		Templates templates;
		/**
		 * 包含和引用的文件
		 */
		ConcurrentHashMap<String,Long> Referencefiles = new ConcurrentHashMap<String,Long>();
		
		TemplatesCacheObj(String filePath, long recordTime, Templates templates) {
			this.filePath = filePath;
			this.recordTime = recordTime;
			this.templates = templates;
		}
		
		/**
		 * A null path is ignored; a repeated path overwrites its earlier time.
		 */
		public void putReferenceFile(String filepath,Long lastmodifiedtime){
			if(null != filepath){
				Referencefiles.put(filepath, lastmodifiedtime);
			}
		}
		
		public ConcurrentHashMap<String,Long> getReferencefiles(){
			return Referencefiles;
		}
		
		public Long lastModified(String filepath){
			return Referencefiles.get(filepath);
		}
 
	}

	/**
	 * 资源解析器实现
	 */
	static class XMapURIResolverImpl implements URIResolver {
		
		/**
		 * Imports and includes resolve relative to this top-level file, not to the base the
		 * processor passes in.
		 */
		private File xslFile;
		
		/**
		 * 获取操作xsl，用的文件。（第一个操作的xsl文件）
		 * @param xslFile，如果其中含有<xsl:import href="isNumberFormat.xsl"/> 
		 *  这样xsl引用的相对地址，根据入参xslFile文件的所在范围的根路径，得到规范的绝对路径，
		 *  防止转换工具 在解析xsl时，获取相对地址路径错误导致出错的情况。
		 */
		public XMapURIResolverImpl(File xslFile){
			this.xslFile = xslFile;
		}
		@Override
		public Source resolve(String s, String base) throws TransformerException {
			 
			/*
			 * 获取导入的xsl文件地址
			 * (此时的地址有可能是相对地址，这里需要转成标准的绝对路径)
			 */
			Source src = null;
			try {
				File sf = new File(s);
				/* 将导入的xsl文件绝对路径转换为规范格式 */
				String path = null;
				// Without a usable xslFile, hrefs resolve inside a folder named xsl under the path
				// derived from the classpath root; Tmp.tmp only supplies a file to resolve
				// against, as URI resolution drops the last segment.
				if(xslFile != null && xslFile.exists()){
					path = xslFile.getAbsolutePath();
				}else{
					String classespath = new URI(TransformerManager.class.getResource("/").toString()).getPath();
					classespath = classespath.replace("+", " ").replace("%20", " ");
					classespath = classespath.substring(5);
					classespath = classespath.replace("\\", "/");//避免路径没有/而没有指向正确的xsl文件位置
					path = classespath+"/"+"xsl"+"/Tmp.tmp";
				}
				path = path.replace("\\", "/");//避免路径没有/而没有指向正确的xsl文件位置
				URI uri = new File(path).toURI();
				/*统一Windows平台的路径分隔符 */
				s = s.replace("\\", "/");//避免路径没有/而没有指向正确的xsl文件位置
				// e.g. xslFile /x/y/main.xsl and s isNumberFormat.xsl give
				// /x/y/isNumberFormat.xsl; the opened stream goes to the processor in the returned
				// Source, and any failure, including a missing file, is rethrown as
				// TransformerException.
				URI uriImport = uri.resolve(s);
				sf = new File(uriImport);
				InputStream sfInStream = new FileInputStream(sf);
				src = new StreamSource(sfInStream);
			} catch (Exception e) {
				throw new TransformerException("XSLT 转换导入、包含文件异常!", e);
			}
			return src;
		}

	}
}
