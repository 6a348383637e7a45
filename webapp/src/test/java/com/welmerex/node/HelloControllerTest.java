/*
 * Loads the node's servlet context from its XML configuration and posts a name to the example
 * service through MockMvc, checking the exact JSON reply. It then checks that the API description
 * built for HelloController reports a POST with a required name parameter.
 */
package com.welmerex.node;

import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.welmerex.interfaces.ms.client.getserviceapi.bean.GetServiceApiRequest;
import com.welmerex.spring.apiinfo.GetServiceApiImpl;

import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * The example service in the node's own servlet context: it serves what its API description says.
 */
public class HelloControllerTest {

	@Test
	public void servesAPostAsItsDescriptionSays() throws Exception {
		XmlWebApplicationContext context = new XmlWebApplicationContext();
		context.setServletContext(new MockServletContext());
		context.setConfigLocation("file:src/main/webapp/WEB-INF/node-servlet.xml");
		// refresh loads the controller and resolves its greeting from node-servlet.xml; the
		// finally block closes the context even when an expectation throws.
		context.refresh();
		try {
			// The exact body expected shows that greeting resolves to 你好 in this context.
			MockMvcBuilders.webAppContextSetup(context).build()
					.perform(post("/hello/greet.do").param("name", "alice"))
					.andExpect(content().string("{\"code\":\"0\",\"message\":\"你好，alice\"}"));
			String api = new GetServiceApiImpl().getServiceApi(new GetServiceApiRequest()).getApiMap()
					.get(HelloController.class.getName());
			// The description is looked up by the controller's class name, and passing it as the
			// assertion message prints it when either check fails.
			assertTrue(api, api.contains("method=\"post\"") && api.contains("name=\"name\" required=\"true\" desc=\"name\""));
		} finally {
			context.close();
		}
	}
}
