/*
 * Takes one node through its link to a manager, step by step. With no link, it reads service
 * parameters from a local config.xml. It then reads a written svc-init.conf, starts the link and
 * registers, calls the manager, and answers the manager's calls. It also takes service parameters
 * from the manager and calls Hessian endpoints, then closes the link. The tests share static
 * state: the SysConfig paths, one running TestManager and the factory's node client. Letter
 * prefixes with NAME_ASCENDING fix the run order, and each later test depends on what the earlier
 * ones set up.
 */
package com.welmerex.commons.messagechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.commons.config.ConfigCode;
import com.welmerex.commons.config.MsSysConfig;
import com.welmerex.commons.config.SysConfig;
import com.welmerex.commons.listener.MngListener;
import com.welmerex.commons.messagechannel.hessian.client.MsNodeCommunicationClientHessianImpl;
import com.welmerex.commons.messagechannel.mina.MessageBean;
import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelNotExistException;
import com.welmerex.commons.messagechannel.mina.nodeimpl.MessageChannelConfigDefaultImpl;
import com.welmerex.commons.messagechannel.mina.nodeimpl.ms.MsMessageChannel;
import com.welmerex.commons.service.updateserviceparameternotify.UpdateServiceParameterNotifyImpl;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterRequest;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.GetNodeParameterResponse;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.NodeParameter;
import com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo;
import com.welmerex.interfaces.common.client.getnodeparameter.interfaces.IGetNodeParameter;
import com.welmerex.interfaces.common.client.nodeurlupdatenotify.beans.NodeUrlUpdateNotifyRequest;
import com.welmerex.interfaces.common.client.notifylicense.beans.NotifyLicenseRequest;
import com.welmerex.interfaces.common.client.setnodeparameter.beans.SetNodeParameterRequest;
import com.welmerex.interfaces.common.server.noderegister.beans.NodeRegisterRequest;
import com.welmerex.interfaces.common.server.noderegister.beans.NodeRegisterResponse;
import com.welmerex.interfaces.ms.client.getservicestatus.bean.GetServiceStatusRequest;
import com.welmerex.interfaces.ms.client.getservicestatus.bean.GetServiceStatusResponse;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.ConfigXmlUtil;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.UpdateServiceParameterNotifyRequest;
import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterRequest;
import com.welmerex.interfaces.ms.server.getserviceparameter.bean.GetServiceParameterResponse;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceRequest;
import com.welmerex.interfaces.ms.server.registerdevice.beans.RegisterDeviceResponse;
import com.welmerex.interfaces.ms.server.registerdevice.interfaces.IRegisterDevice;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The node's link to its manager, from development mode to a linked node and back. The node's
 * folders (EXMOBI_HOME, the web application) lie in a temporary folder.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NodeLinkTest {

	/**
	 * Class-scoped, so the folder lasts across all tests and is deleted once after the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static TestManager manager;

	private static File home;

	private static String nodeUrl;

	/**
	 * Points SysConfig's static paths at the temporary folders before any node code reads them.
	 * nodeUrl is the URL the tests expect the node to report. It is built from the container1 and
	 * webapp folder names, not from the nodeUrl written into svc-init.conf.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		home = tmp.newFolder("home");
		File webapp = new File(tmp.getRoot(), "container1/service/webapp");
		new File(webapp, "WEB-INF/classes").mkdirs();
		// Every path except preBaseurl ends with a slash because callers append file names
		// straight onto it, as in classurl + config.xml.
		SysConfig.exmobihome = home.getPath() + "/";
		SysConfig.baseurl = webapp.getPath() + "/";
		SysConfig.preBaseurl = webapp.getParent();
		SysConfig.classurl = webapp.getPath() + "/WEB-INF/classes/";
		nodeUrl = "http://127.0.0.1:8080/container1_webapp/";
		manager = new TestManager();
	}

	@AfterClass
	public static void tearDown() {
		manager.stop();
	}

	/**
	 * Writes svc-init.conf under home/conf/mps with the live manager URL, so the node connects to
	 * this test's manager. Changing the ecid between writes shows whether a reload picked up the
	 * new file.
	 */
	static void writeSvcInit(String ecid) throws Exception {
		TestNode.writeSvcInit(new File(home, "conf/mps/svc-init.conf"), manager.getUrl(), ecid, home.getPath());
	}

	/**
	 * Builds a one-group parameter map {id: {key: value}}. The inner map is a mutable HashMap, not
	 * the fixed singleton map.
	 */
	private static Map<String, Map<String, String>> group(String id, String key, String value) {
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		map.put(id, new HashMap<String, String>(Collections.singletonMap(key, value)));
		return map;
	}

	/**
	 * Reaches the MsSysConfig that the linked node's services actually use, through the factory
	 * client's channel configuration. Assertions made on it therefore see the services' changes,
	 * not those of a fresh config.
	 */
	private static MsSysConfig nodeConfig() {
		MsMessageChannel channel = (MsMessageChannel) NodeCommunicationClientFactory
				.getMsNodeCommunicationClient().getMessageChannel();
		return (MsSysConfig) ((MessageChannelConfigDefaultImpl) channel.getMessageChannelConfig()).getSysConfig();
	}

	/**
	 * Before MngListener runs, the factory has no node client, so getServiceParameter must fall
	 * back to config.xml under classurl.
	 */
	@Test
	public void a_developmentModeHasNoLinkAndReadsLocalConfigXml() throws Exception {
		assertFalse(NodeCommunicationClientFactory.mngAbilityIsAvailable());
		assertNull(NodeCommunicationClientFactory.getMsNodeCommunicationClient());

		ConfigXmlUtil.write(ConfigXmlUtil.changeMapToInitConf(group("db", "db.url", "jdbc:local")),
				SysConfig.classurl + "config.xml");
		// params is a static map shared across calls. Clearing it before the call makes the read
		// start empty, and clearing it after keeps jdbc:local out of later tests.
		UpdateServiceParameterNotifyImpl.params.clear();
		Map<String, Map<String, String>> params = new UpdateServiceParameterNotifyImpl().getServiceParameter();
		assertEquals("jdbc:local", params.get("db").get("db.url"));
		UpdateServiceParameterNotifyImpl.params.clear();
	}

	/**
	 * A fresh MsSysConfig reads the written file. serviceUrl must be the derived node URL plus
	 * service, smtp_port comes from the local group, and datafilepath comes from the home path.
	 * The temp path must also exist as a folder.
	 */
	@Test
	public void b_readsTheNodeConfiguration() throws Exception {
		writeSvcInit("ec1");
		MsSysConfig config = new MsSysConfig();
		config.init();
		assertEquals(nodeUrl, config.getSelfNodeUrl());
		assertEquals(manager.getUrl(), config.getManagerUrl());
		assertEquals("http://127.0.0.1:8080/container1_webapp/service", config.getServiceUrl());
		assertEquals("ec1", config.getEcId());
		assertEquals("25", config.getCfgByKey(ConfigCode.SMTP_PORT));
		assertEquals(home.getPath(), config.getCfgByKey(ConfigCode.DATAFILEPATH));
		assertTrue(new File(config.getCfgByKey(ConfigCode.TEMPFILEPATH)).isDirectory());
	}

	/**
	 * contextInitialized with a null context starts the link. link() waits for the channel, then
	 * the manager side is polled for up to 100 × 100 ms = 10 s until it sees the node's NodeInfo.
	 */
	@Test
	public void c_startsTheLinkAndRegistersTheNode() throws Exception {
		new MngListener().contextInitialized(null);
		assertTrue(TestNode.link().getMessageChannel().isChannelConnected());
		for (int i = 0; i < 100 && !manager.isLinked(nodeUrl); i++) {
			Thread.sleep(100);
		}
		assertTrue(manager.isLinked(nodeUrl));
	}

	@Test
	public void d_callsTheManager() throws Exception {
		NodeRegisterResponse registered = new NodeRegisterResponse();
		registered.setResultCode("1");
		// Answers are keyed by the last path segment including its slash, which is how TestManager
		// looks them up.
		manager.answers.put("/nodeRegister", registered);
		IMSNodeCommunicationClient client = NodeCommunicationClientFactory.getMsNodeCommunicationClient();
		assertEquals("1", client.nodeRegister(new NodeRegisterRequest(), manager.getUrl()).getResultCode());
		// The recorded interface URL shows that the client calls node registration at the manager
		// URL plus /common/nodeRegister.
		assertEquals(manager.getUrl() + "/common/nodeRegister",
				manager.received.get(manager.received.size() - 1).getInterfaceUrl());

		RegisterDeviceResponse devices = new RegisterDeviceResponse();
		devices.setResultCode("1");
		devices.setUserList(Collections.singletonList("u1"));
		manager.answers.put("/registerDevice", devices);
		assertEquals("u1", client.registerDeviceInfo(new RegisterDeviceRequest(), manager.getUrl()).getUserList().get(0));
		// Device registration goes to the manager URL plus /ms/registerDevice instead, so the two
		// calls use different path prefixes.
		assertEquals(manager.getUrl() + "/ms/registerDevice",
				manager.received.get(manager.received.size() - 1).getInterfaceUrl());
	}

	/**
	 * Here the manager calls into the node over the same channel and checks each reply and its
	 * effect on the node's state.
	 */
	@Test
	public void e_answersTheManager() throws Exception {
		File service = new File(home, "container/c1/service/s1");
		service.mkdirs();
		// Writes a 64 × 1024-byte file into service s1 of container c1; the disk figure asserted
		// below must then be at least 64.
		Files.write(new File(service, "data.bin").toPath(), new byte[64 * 1024]);
		GetServiceStatusRequest statusRequest = new GetServiceStatusRequest();
		statusRequest.setContainerId("c1");
		statusRequest.setMicroServiceId("s1");
		GetServiceStatusResponse status = (GetServiceStatusResponse) manager.sendSyncRequest(nodeUrl + "getServiceStatus", statusRequest);
		assertEquals("1", status.getResultCode());
		assertFalse(status.getThreads().isEmpty());
		assertTrue(Integer.parseInt(status.getMicroServiceDisk()) >= 64);

		UpdateServiceParameterNotifyRequest update = new UpdateServiceParameterNotifyRequest();
		update.setParams(group("db", "db.url", "jdbc:pushed"));
		assertEquals("1", ((com.welmerex.interfaces.BaseInterfaceBean) manager.sendSyncRequest(nodeUrl + "updateserviceparameternotify", update)).getResultCode());
		// The pushed parameter must be written to config.xml, and it is read back as the first
		// parameter of the first local group.
		assertEquals("jdbc:pushed", ConfigXmlUtil.read(SysConfig.classurl + "config.xml").getLocalConfs().get(0).getParaList().get(0).getParaValue());

		GetNodeParameterResponse nodeParameters = (GetNodeParameterResponse) manager.sendSyncRequest(nodeUrl + "getNodeParameter", new GetNodeParameterRequest());
		assertEquals("1", nodeParameters.getResultCode());
		// The first parameter group is the node group written into svc-init.conf.
		assertEquals("node", nodeParameters.getNodeParamerter().get(0).getGroupId());
		// The request is aimed at a node URL that no session has logged in with. Looking up that
		// node's channel server must fail instead of reaching this node's session.
		MessageBean toOtherNode = new MessageBean();
		toOtherNode.setInterfaceUrl("http://127.0.0.1:8080/other/getNodeParameter");
		toOtherNode.setMessage(new GetNodeParameterRequest());
		try {
			manager.getChannelServer(new NodeInfo(nodeUrl, "MS")).syncSendRequest("http://127.0.0.1:8080/other/", toOtherNode);
			fail("a node that has not linked got the request");
		} catch (MessageChannelNotExistException e) {
			// only a session that logged in with this node URL carries its requests
		}

		// ecid already exists in the node group and is changed in place; cpuInterval exists in no
		// group and is appended to it. Both must appear in the node's flat config and in the next
		// getNodeParameter answer.
		SetNodeParameterRequest set = new SetNodeParameterRequest();
		set.getNodeParamerter().put("cpuInterval", "30");
		set.getNodeParamerter().put("ecid", "ec9");
		assertEquals("1", ((com.welmerex.interfaces.BaseInterfaceBean) manager.sendSyncRequest(nodeUrl + "setNodeParameter", set)).getResultCode());
		assertEquals("30", nodeConfig().getCfgByKey(ConfigCode.CPUINTERVAL));
		Map<String, String> read = new HashMap<String, String>();
		for (ParaListInfo para : ((GetNodeParameterResponse) manager.sendSyncRequest(nodeUrl + "getNodeParameter", new GetNodeParameterRequest())).getNodeParamerter().get(0).getParaList()) {
			read.put(para.getParaKey(), para.getParaValue());
		}
		assertEquals("ec9", read.get("ecid"));
		assertEquals("30", read.get("cpuInterval"));

		NotifyLicenseRequest licence = new NotifyLicenseRequest();
		licence.getLicensePara().put("licenseNum", "5");
		assertEquals("1", ((com.welmerex.interfaces.BaseInterfaceBean) manager.sendSyncRequest(nodeUrl + "notifyLicense", licence)).getResultCode());
		// Licence parameters reach the node's flat config map.
		assertEquals("5", nodeConfig().getCfgByKey("licenseNum"));

		// Rewriting the file with ec2 and then sending nodeUrlUpdate makes the node reload; seeing
		// ec2 proves that it read the new file.
		writeSvcInit("ec2");
		assertEquals("1", ((com.welmerex.interfaces.BaseInterfaceBean) manager.sendSyncRequest(nodeUrl + "nodeUrlUpdate", new NodeUrlUpdateNotifyRequest())).getResultCode());
		assertEquals("ec2", nodeConfig().getEcId());
	}

	/**
	 * Once the node is linked, getServiceParameter asks the manager instead of reading config.xml.
	 * The request it sends is then checked.
	 */
	@Test
	public void f_serviceParametersComeFromTheManagerWhenLinked() throws Exception {
		// With a version/1_0_2 folder in the web application, the request must carry service
		// version 1.0.2, and its service id must be the folder name webapp.
		new File(SysConfig.baseurl + "version/1_0_2").mkdirs();
		GetServiceParameterResponse answer = new GetServiceParameterResponse();
		answer.setResultCode("1");
		answer.setParams(group("db", "db.url", "jdbc:manager"));
		manager.answers.put("/getserviceparameter", answer);
		UpdateServiceParameterNotifyImpl.params.clear();

		assertEquals("jdbc:manager", new UpdateServiceParameterNotifyImpl().getServiceParameter().get("db").get("db.url"));
		GetServiceParameterRequest asked = (GetServiceParameterRequest) manager.received.get(manager.received.size() - 1).getMessage();
		assertEquals("webapp", asked.getServiceId());
		assertEquals("1.0.2", asked.getServiceVersion());
	}

	/**
	 * Serves Hessian endpoints from a JDK HttpServer on a free port and calls them through the
	 * Hessian clients, outside the MINA link.
	 */
	@Test
	public void g_callsTheManagerOverHessian() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		IRegisterDevice registerDevice = new IRegisterDevice() {
			@Override
			public RegisterDeviceResponse registerDeviceInfo(RegisterDeviceRequest request) {
				RegisterDeviceResponse rsp = new RegisterDeviceResponse();
				rsp.setResultCode("1");
				// Echoes the first device's esn back, so the reply proves that the request arrived
				// intact.
				rsp.setUserList(Collections.singletonList(request.getDeviceInfoList().get(0).getEsn()));
				return rsp;
			}
		};
		IGetNodeParameter getNodeParameter = request -> {
			GetNodeParameterResponse rsp = new GetNodeParameterResponse();
			NodeParameter group = new NodeParameter();
			group.setGroupId("hessian");
			rsp.getNodeParamerter().add(group);
			return rsp;
		};
		// The Hessian client calls these paths under the /mng base, registerDeviceInfo under /ms
		// and getNodeParameter under /common.
		serve(http, "/mng/ms/registerDeviceInfo", new HessianSkeleton(registerDevice, IRegisterDevice.class));
		serve(http, "/mng/common/getNodeParameter", new HessianSkeleton(getNodeParameter, IGetNodeParameter.class));
		http.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/mng";
			MsNodeCommunicationClientHessianImpl client = new MsNodeCommunicationClientHessianImpl();
			client.init();
			RegisterDeviceRequest request = new RegisterDeviceRequest();
			com.welmerex.interfaces.ms.server.registerdevice.beans.DeviceInfo device = new com.welmerex.interfaces.ms.server.registerdevice.beans.DeviceInfo();
			device.setEsn("esn-1");
			request.setDeviceInfoList(Collections.singletonList(device));
			// registerDeviceInfo gets the base with a trailing slash and getNodeParameter gets it
			// without one; both reach the served paths.
			assertEquals("esn-1", client.registerDeviceInfo(request, base + "/").getUserList().get(0));

			assertEquals("hessian", NodeCommunicationClientFactory.getCommonNodeCommunicationClient()
					.getNodeParameter(new GetNodeParameterRequest(), base).getNodeParamerter().get(0).getGroupId());
		} finally {
			http.stop(0);
		}
	}

	/**
	 * Wraps a HessianSkeleton as an HTTP handler. Exceptions from the skeleton are rethrown as
	 * IOException, the only checked exception HttpHandler.handle may throw.
	 */
	private static void serve(HttpServer http, String path, HessianSkeleton skeleton) {
		http.createContext(path, exchange -> {
			// A length of 0 makes the JDK server send a chunked body, needed because the reply
			// size is known only after the skeleton writes it.
			exchange.sendResponseHeaders(200, 0);
			try {
				skeleton.invoke(exchange.getRequestBody(), exchange.getResponseBody());
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
			exchange.close();
		});
	}

	/**
	 * contextDestroyed closes the link. Both ends are then polled for up to 50 × 100 ms = 5 s
	 * until the manager no longer sees the node and the channel is disconnected.
	 */
	@Test
	public void z_stoppingClosesTheLink() throws Exception {
		IMSNodeCommunicationClient client = NodeCommunicationClientFactory.getMsNodeCommunicationClient();
		new MngListener().contextDestroyed(null);
		for (int i = 0; i < 50 && (manager.isLinked(nodeUrl) || client.getMessageChannel().isChannelConnected()); i++) {
			Thread.sleep(100);
		}
		assertFalse(manager.isLinked(nodeUrl));
		assertFalse(client.getMessageChannel().isChannelConnected());
	}
}
