/*
 * Checks that a service status response survives a JAXB round trip: one disk value and one thread
 * are set, marshalled to an XML string, unmarshalled again and compared field by field.
 */
package com.welmerex.interfaces.ms.client.getservicestatus.bean;

import static org.junit.Assert.assertEquals;

import com.welmerex.interfaces.ms.server.checkServiceToken.beans.CheckServiceTokenResponse;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/**
 * The status and token responses bind to XML and back.
 */
public class GetServiceStatusResponseTest {

	@Test
	public void bindsToXmlAndBack() throws Exception {
		// The token response class is registered in the same context, so the test also fails if
		// the two classes cannot share one JAXB context.
		JAXBContext context = JAXBContext.newInstance(GetServiceStatusResponse.class, CheckServiceTokenResponse.class);
		GetServiceStatusResponse status = new GetServiceStatusResponse();
		status.setMicroServiceDisk("64");
		ServiceThreadBean thread = new ServiceThreadBean();
		thread.setThreadName("main");
		// The thread is added to the list that getThreads returns, so that getter has to hand back
		// a live, non-null list on a new response.
		status.getThreads().add(thread);
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(status, xml);
		GetServiceStatusResponse read = (GetServiceStatusResponse) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		assertEquals("64", read.getMicroServiceDisk());
		assertEquals("main", read.getThreads().get(0).getThreadName());
	}
}
