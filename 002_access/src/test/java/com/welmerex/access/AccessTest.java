/*
 * Drives the access filters and checks in two phases and relies on JUnit running the methods in
 * name order. a_ runs with no svc-init.conf. b_ writes one that points at a local ManagerServer
 * and links the node, and c_ to f_ then expect the manager's answers. The manager's data file
 * defines three access tokens, one SSO token and one trusted page token. svc-init.conf is deleted
 * before and after the class so that no run starts linked.
 */
package com.welmerex.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.welmerex.access.checkservicetoken.CheckServiceTokenFilter;
import com.welmerex.access.registerdevice.RegisterDevice;
import com.welmerex.access.registerdevice.RegisterDeviceFilter;
import com.welmerex.access.ssoauth.SsoAuthResult;
import com.welmerex.access.ssoauth.SsoAuthService;
import com.welmerex.access.trustwebchecker.TrustWebChecker;
import com.welmerex.commons.config.SysConfig;
import com.welmerex.commons.messagechannel.TestNode;
import com.welmerex.interfaces.ms.server.registerdevice.beans.DeviceInfo;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceResponse;
import com.welmerex.stubs.manager.ManagerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.servlet.Filter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The access filters and checks, first in development mode (no svc-init.conf), then linked to the
 * stand-in manager.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccessTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ManagerServer manager;

	private static final File SVC_INIT = new File(SysConfig.classurl, "svc-init.conf");

	@BeforeClass
	public static void startManager() throws Exception {
		File data = tmp.newFile("manager-data.json");
		// One hour ahead, so tok and other count as unexpired, while old, whose expiresIn is 1000
		// milliseconds after the epoch, is long expired.
		long future = System.currentTimeMillis() + 3600000L;
		Files.write(data.toPath(), ("{\"accessTokens\": {"
				+ "\"tok\": {\"services\": [\"node\"], \"expiresIn\": \"" + future + "\"},"
				+ "\"old\": {\"services\": [\"node\"], \"expiresIn\": \"1000\"},"
				+ "\"other\": {\"services\": [\"billing\"], \"expiresIn\": \"" + future + "\"}},"
				+ "\"ssoTokens\": {\"sso-a\": {\"account\": \"alice\", \"expireTime\": \"2099-01-01\"}},"
				+ "\"trustedTokens\": [\"page-a\"]}").getBytes(StandardCharsets.UTF_8));
		manager = new ManagerServer(ManagerServer.readData(data.getPath()));
		// Port 0 lets the system pick a free port, which is read back later through getPort.
		manager.start(0);
		SVC_INIT.delete();
	}

	@AfterClass
	public static void stop() {
		SVC_INIT.delete();
		manager.stop();
	}

	private static MockHttpServletResponse filter(Filter filter, MockHttpServletRequest request, MockFilterChain chain)
			throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		return response;
	}

	/**
	 * The /node context path matches the node service listed for tok and old, but not the billing
	 * service listed for other. The token comes after another query parameter.
	 */
	private static MockHttpServletRequest serviceRequest(String token) {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/node/hello.do");
		request.setContextPath("/node");
		if (token != null) {
			request.setQueryString("a=1&access_token=" + token);
		}
		return request;
	}

	private static String tokenGate(String token) throws Exception {
		MockFilterChain chain = new MockFilterChain();
		MockHttpServletResponse response = filter(new CheckServiceTokenFilter(), serviceRequest(token), chain);
		// A filter that lets the request through calls the chain, and the chain records the
		// request. Otherwise the code field of the JSON error body is returned; for example,
		// tokenGate("old") gives 8109.
		return chain.getRequest() != null ? "passed" : JSON.parseObject(response.getContentAsString()).getString("code");
	}

	@Test
	public void a_developmentModeLetsEverythingPass() throws Exception {
		assertEquals("passed", tokenGate(null));
		// In development mode the trust check accepts any token, while f_ shows that page-b is
		// refused once the node is linked.
		assertEquals(1, new TrustWebChecker().check("anything"));
		DeviceInfo device = new DeviceInfo();
		device.setClientId("app");
		device.setEsn("esn-dev");
		RegisterDeviceResponse rsp = new RegisterDevice().registerDeviceInfo(Collections.singletonList(device));
		// Unlinked, registration still reports 1 and gives an empty user for the device.
		assertEquals("1", rsp.getResultCode());
		assertEquals("", rsp.getUserList().get(0));
	}

	@Test
	public void b_linksToTheManager() throws Exception {
		TestNode.writeSvcInit(SVC_INIT, "http://127.0.0.1:" + manager.getPort() + "/mng", "ec1", tmp.getRoot().getPath());
		TestNode.link();
		// Exactly one linked node shows that the svc-init.conf written above took effect.
		assertEquals(1, manager.getLinkedNodes().size());
	}

	@Test
	public void c_accessTokenGate() throws Exception {
		assertEquals("passed", tokenGate("tok"));
		// A missing token and an unknown token get the same code. An expired token and a token for
		// another service each get a code of their own.
		assertEquals("8108", tokenGate(null));
		assertEquals("8108", tokenGate("unknown"));
		assertEquals("8109", tokenGate("old"));
		assertEquals("8110", tokenGate("other"));
	}

	private static void waitForDevices(int count) throws InterruptedException {
		// Polls up to 50 times at 100 ms, about five seconds, until the count is reached. It then
		// waits 300 ms more so that a late extra report would still show up.
		for (int i = 0; i < 50 && manager.getServices().getDevices().size() < count; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
	}

	@Test
	public void d_deviceReportReachesTheManagerOnce() throws Exception {
		RegisterDeviceFilter filter = new RegisterDeviceFilter();
		filter.init(null);
		try {
			for (int i = 0; i < 2; i++) {
				MockHttpServletRequest request = serviceRequest("tok");
				request.addHeader("esn", "esn-1");
				request.addHeader("appidentifier", "com.demo.app");
				request.addHeader("os", "android");
				MockFilterChain chain = new MockFilterChain();
				// Sending the same esn twice must leave one device on the manager, and the filter
				// must pass the request on both times.
				filter(filter, request, chain);
				assertNotNull(chain.getRequest());
				waitForDevices(1);
			}
			assertEquals(1, manager.getServices().getDevices().size());
			assertEquals("android", manager.getServices().getDevices().get(0).getOs());

			MockHttpServletRequest noEsn = serviceRequest("tok");
			noEsn.addHeader("appidentifier", "com.demo.app");
			MockFilterChain chain = new MockFilterChain();
			filter(filter, noEsn, chain);
			assertNotNull(chain.getRequest());
			// With no esn header the request still passes, but no second device appears, so this
			// wait runs its full five seconds.
			waitForDevices(2);
			assertEquals(1, manager.getServices().getDevices().size());
		} finally {
			// Calling destroy in finally means it runs even when an assertion fails.
			filter.destroy();
		}
		DeviceInfo noClient = new DeviceInfo();
		noClient.setEsn("esn-2");
		// A device without a client id gets result 0.
		assertEquals("0", new RegisterDevice().registerDeviceInfo(Collections.singletonList(noClient)).getResultCode());
	}

	@Test
	public void e_ssoCheckAgainstTheManager() {
		SsoAuthResult result = SsoAuthService.auth("sso-a");
		assertEquals("0", result.getErrcode());
		assertEquals("alice", result.getAccount());
		assertEquals("sso-a", result.getSso_token());
		SsoAuthResult unknown = SsoAuthService.auth("nope");
		// An unknown SSO token yields errcode 1 with an empty account, not null.
		assertEquals("1", unknown.getErrcode());
		assertEquals("", unknown.getAccount());
	}

	@Test
	public void f_trustedPageCheck() {
		assertEquals(1, new TrustWebChecker().check("page-a"));
		assertEquals(0, new TrustWebChecker().check("page-b"));
	}
}
