/*
 * Runs the push manager against a local PNS server that accepts one application, app1 with check
 * key key1. One test pushes to two addresses and follows the returned request identifier to the
 * delivery status. The other sends a wrong key, empty content, no addresses and a manager without
 * a service URL, and checks each result code.
 */
package com.welmerex.push;

import static org.junit.Assert.assertEquals;

import com.welmerex.push.bean.GetPushStatusRequest;
import com.welmerex.push.bean.GetPushStatusResponse;
import com.welmerex.push.bean.PushMessageRequest;
import com.welmerex.push.bean.PushMessageResponse;
import com.welmerex.stubs.pns.PnsServer;

import java.util.Arrays;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Against the PNS stand-in on 127.0.0.1.
 */
public class PnsPushManagerTest {

	private static PnsServer pns;

	private static PnsPushManager manager;

	@BeforeClass
	public static void startPns() throws Exception {
		// The key table given to the server decides which id and key pairs it accepts; message()
		// always uses app1 and takes the key as an argument.
		Properties keys = new Properties();
		keys.setProperty("app1", "key1");
		pns = new PnsServer(keys);
		pns.start(0);
		manager = new PnsPushManager();
		manager.setPnsServiceUrl("http://127.0.0.1:" + pns.getPort() + "/services/PushService");
	}

	@AfterClass
	public static void stopPns() {
		pns.stop();
	}

	private static PushMessageRequest message(String key, String... addresses) {
		PushMessageRequest req = new PushMessageRequest();
		req.setApplicationId("app1");
		req.setMsgContent("hello <all>");
		req.setCheckkey(key);
		req.setTitle("news");
		req.setDestAddr(Arrays.asList(addresses));
		return req;
	}

	@Test
	public void pushesAndReportsStatus() throws Exception {
		// A valid and an invalid address give overall result "1" and two details, the accepted
		// dev-1 first with code "0".
		PushMessageResponse rsp = manager.pushMessage(message("key1", "dev-1", "bad address"));
		assertEquals("1", rsp.getResult());
		assertEquals(2, rsp.getResultDetail().size());
		assertEquals("0", rsp.getResultDetail().get(0).getResultCode());
		assertEquals(Arrays.asList("dev-1"), rsp.getResultDetail().get(0).getDestAddr());
		assertEquals(Arrays.asList("bad address"), rsp.getResultDetail().get(1).getDestAddr());

		GetPushStatusRequest statusRequest = new GetPushStatusRequest();
		statusRequest.setRequestIdentifier(rsp.getRequestIdentifier());
		// The status list follows the address order of the push: "0" for dev-1 and "1" for the
		// address containing a space.
		GetPushStatusResponse status = manager.getPushStatus(statusRequest);
		assertEquals(2, status.getDeliveryStatusList().size());
		assertEquals("dev-1", status.getDeliveryStatusList().get(0).getDestAddr());
		assertEquals("0", status.getDeliveryStatusList().get(0).getResult());
		assertEquals("1", status.getDeliveryStatusList().get(1).getResult());

		// A push to one valid address alone gives overall "0".
		assertEquals("0", manager.pushMessage(message("key1", "dev-2")).getResult());
	}

	@Test
	public void refusals() throws Exception {
		// A key that does not match app1 gives "-2".
		assertEquals("-2", manager.pushMessage(message("wrong", "dev-1")).getResult());

		PushMessageRequest noContent = message("key1", "dev-1");
		noContent.setMsgContent("");
		// Empty content, an empty address list and a manager with no service URL all come back as
		// "-4", not as exceptions.
		assertEquals("-4", manager.pushMessage(noContent).getResult());
		assertEquals("-4", manager.pushMessage(message("key1")).getResult());
		PnsPushManager unset = new PnsPushManager();
		assertEquals("-4", unset.pushMessage(message("key1", "dev-1")).getResult());
	}
}
