/*
 * Starts a Spring XML web context from test-servlet.xml once for the class and checks the
 * generated API description of GreetingController, static access to the context, and configuration
 * values exposed as Spring properties. Before the refresh, a web.xml mapping the dispatcher to
 * *.do is written next to the test classes, and the expected URI /test/greet.do depends on it.
 */
package com.welmerex.spring.apiinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.welmerex.interfaces.ms.client.getserviceapi.bean.GetServiceApiRequest;
import com.welmerex.spring.yaml.YamlPropertiesFactoryFhBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The Spring support on a web application context like the node's, run from an exploded web
 * application (target/node) whose web.xml maps the DispatcherServlet to *.do.
 */
public class GetServiceApiImplTest {

	private static XmlWebApplicationContext context;

	@BeforeClass
	public static void startContext() throws Exception {
		// The parent of the classes folder stands as WEB-INF, so web.xml lands there;
		// getResource("/") has to resolve to a directory for toURI and File to work.
		File webInf = new File(GetServiceApiImplTest.class.getResource("/").toURI()).getParentFile();
		Files.write(new File(webInf, "web.xml").toPath(), ("<web-app><servlet><servlet-name>mvc</servlet-name>"
				+ "<servlet-class>org.springframework.web.servlet.DispatcherServlet</servlet-class></servlet>"
				+ "<servlet-mapping><servlet-name>mvc</servlet-name><url-pattern>*.do</url-pattern></servlet-mapping></web-app>")
				.getBytes(StandardCharsets.UTF_8));
		// Asked before any context is refreshed, the API service returns a null map rather than
		// failing.
		assertNull(new GetServiceApiImpl().getServiceApi(new GetServiceApiRequest()).getApiMap());
		context = new XmlWebApplicationContext();
		// A mock servlet context lets the web context refresh without a servlet container.
		context.setServletContext(new MockServletContext());
		context.setConfigLocation("classpath:test-servlet.xml");
		context.refresh();
	}

	@AfterClass
	public static void close() {
		context.close();
	}

	@Test
	public void describesTheControllersApi() throws Exception {
		// The map is keyed by controller class name, and each value is an XML text describing that
		// controller's APIs.
		Map<String, String> apiMap = new GetServiceApiImpl().getServiceApi(new GetServiceApiRequest()).getApiMap();
		String xml = apiMap.get(GreetingController.class.getName());
		Document doc = DocumentHelper.parseText(xml);
		// The api elements are matched through the m prefix bound to this namespace URI, which the
		// path needs to select them.
		Map<String, String> ns = java.util.Collections.singletonMap("m", "http://api-schema.example/map");
		org.dom4j.XPath path = doc.createXPath("//m:api[@apimethod='greet']");
		path.setNamespaceURIs(ns);
		Element api = (Element) path.selectSingleNode(doc);
		// The .do suffix comes from the servlet mapping in the web.xml written before the refresh.
		assertEquals("/test/greet.do", api.attributeValue("uri"));
		assertEquals("greets", api.attributeValue("desc"));
		Element param = api.element("params").element("param");
		assertEquals("name", param.attributeValue("name"));
		assertEquals("java.lang.String", param.attributeValue("type"));
		// required is "true" because @RequestParam defaults to required, and the name is the bound
		// request name, not the Java parameter name who.
		assertEquals("true", param.attributeValue("required"));
		assertEquals("esn", api.element("headers").element("header").attributeValue("name"));
		// The content text is the request example read from greet-request.txt, the file named in
		// @ApiRequestBody.
		assertEquals("name=file-example", api.elementText("content"));
		assertEquals("ok-example", api.elementText("succrsp"));
		assertEquals("fail-example", api.elementText("failrsp"));

		path = doc.createXPath("//m:api[@apimethod='page']");
		path.setNamespaceURIs(ns);
		// A mapping that already ends in an extension, page.json, keeps it instead of gaining .do.
		assertEquals("/test/page.json", ((Element) path.selectSingleNode(doc)).attributeValue("uri"));
	}

	@Test
	public void theContextIsReachableFromOutsideSpring() {
		// The refreshed context is the same object CommonApplicationContext hands out, so code
		// outside Spring reaches the same beans.
		assertSame(context, CommonApplicationContext.getContext());
	}

	@Test
	public void configXmlParametersAreSpringProperties() throws Exception {
		YamlPropertiesFactoryFhBean properties = context.getBean(YamlPropertiesFactoryFhBean.class);
		// Values from the configuration file appear as properties, and the controller's @Value
		// field uses the same greeting in its reply.
		assertEquals("hello", properties.getObject().getProperty("greeting"));
		assertEquals("5", properties.getObject().getProperty("limit"));
		// MockMvc dispatches straight to the handler, so the path is posted without the .do
		// suffix.
		MockMvcBuilders.webAppContextSetup(context).build()
				.perform(post("/test/greet").param("name", "bob"))
				.andExpect(content().string("hello bob"));
	}
}
