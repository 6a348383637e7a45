/*
 * Runs the business calls in two phases and relies on JUnit running the methods in name order. a_
 * answers with no svc-init.conf, using local default files and a locally written config.xml. b_
 * links the node to a local ManagerServer, and c_ to f_ expect the manager's data. The manager
 * knows one app with version 2.1, a startup image, a notification and client parameters, plus a db
 * parameter group for node/1.0. The shared static UpdateServiceParameterNotifyImpl.params map is
 * cleared at the start and after a_ so that parameter values do not carry between phases.
 */
package com.welmerex.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welmerex.business.appmanage.AppManager;
import com.welmerex.business.appmanage.AppQueryResult;
import com.welmerex.business.appparam.AppParamConfig;
import com.welmerex.business.appstart.AppStartImage;
import com.welmerex.business.appstart.AppStartNotification;
import com.welmerex.business.devicebind.DeviceBindManager;
import com.welmerex.business.paramconfig.ParamConfig;
import com.welmerex.commons.config.SysConfig;
import com.welmerex.commons.messagechannel.TestNode;
import com.welmerex.commons.service.updateserviceparameternotify.UpdateServiceParameterNotifyImpl;
import com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.ConfigXmlUtil;
import com.welmerex.stubs.manager.ManagerServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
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
 * The business calls, first in development mode (no svc-init.conf; the tests run from the exploded
 * web application target/node), then linked to the stand-in manager.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BusinessTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ManagerServer manager;

	private static final File SVC_INIT = new File(SysConfig.classurl, "svc-init.conf");

	@BeforeClass
	public static void startManager() throws Exception {
		File data = tmp.newFile("manager-data.json");
		Files.write(data.toPath(), ("{\"apps\": {\"com.demo.app\": {\"clientName\": \"Demo\", \"clientVersion\": \"2.1\","
				+ " \"os\": \"android\", \"download_url\": \"http://127.0.0.1/demo.apk\","
				+ " \"startImage\": {\"url\": \"http://127.0.0.1/start.png\", \"starttime\": \"2026-01-01\", \"endtime\": \"2099-01-01\", \"id\": \"img-1\"},"
				+ " \"notification\": \"welcome\", \"params\": {\"theme\": \"dark\"}}},"
				+ " \"serviceParameters\": {\"node/1.0\": {\"db\": {\"db.url\": \"jdbc:manager\"}}}}").getBytes(StandardCharsets.UTF_8));
		manager = new ManagerServer(ManagerServer.readData(data.getPath()));
		// Port 0 takes any free port, and b_ reads it back through getPort.
		manager.start(0);
		// Removing any leftover svc-init.conf makes a_ start unlinked.
		SVC_INIT.delete();
		UpdateServiceParameterNotifyImpl.params.clear();
	}

	@AfterClass
	public static void stop() {
		SVC_INIT.delete();
		manager.stop();
	}

	@Test
	public void a_developmentModeAnswersLocally() throws Exception {
		DeviceBindManager bind = new DeviceBindManager();
		// Unlinked, adding a binding reports 1, yet the check returns 0 and the lookup is empty,
		// so nothing is stored locally.
		assertEquals(1, bind.addDeviceAccountRelation("app", "dev-1", "u1"));
		assertEquals(0, bind.checkDeviceAccountRelationExist("app", "dev-1", "u1"));
		assertTrue(bind.getDeviceAccountRelationByDevice("app", "dev-1").isEmpty());

		// Unlinked, the version query returns 8205, the same code d_ expects when the client
		// already has the latest version.
		assertEquals("8205", AppManager.queryLatestApp("com.demo.app", "1.0", "esn", "imsi").getCode());

		File defaults = new File(SysConfig.baseurl, "defaults");
		defaults.mkdirs();
		// The default file is written under the web application root. All three calls return its
		// text unchanged when given its path with a leading slash.
		Files.write(new File(defaults, "start.json").toPath(), "{\"errcode\":\"0\",\"url\":\"default.png\"}".getBytes(StandardCharsets.UTF_8));
		assertEquals("{\"errcode\":\"0\",\"url\":\"default.png\"}", AppStartImage.getAppStartImage("com.demo.app", "android", "hd", "/defaults/start.json"));
		assertEquals("{\"errcode\":\"0\",\"url\":\"default.png\"}", AppStartNotification.getAppStartNotification("com.demo.app", "android", "/defaults/start.json"));
		assertEquals("{\"errcode\":\"0\",\"url\":\"default.png\"}", AppParamConfig.getAppParamConfig("com.demo.app", "/defaults/start.json"));
		// A missing default file yields an empty string rather than null or an error.
		assertEquals("", AppParamConfig.getAppParamConfig("com.demo.app", "/defaults/none.json"));

		Map<String, Map<String, String>> groups = new HashMap<String, Map<String, String>>();
		groups.put("db", Collections.singletonMap("db.url", "jdbc:local"));
		// The db group is written as config.xml under WEB-INF/classes, which ParamConfig reads
		// while unlinked.
		ConfigXmlUtil.write(ConfigXmlUtil.changeMapToInitConf(groups), SysConfig.baseurl + "WEB-INF/classes/config.xml");
		assertEquals("jdbc:local", ParamConfig.getValue("db.url"));
		assertNull(ParamConfig.getValue("none"));
		// Cleared again so that f_ reads db.url from the manager instead of the jdbc:local value
		// read here.
		UpdateServiceParameterNotifyImpl.params.clear();
	}

	@Test
	public void b_linksToTheManager() throws Exception {
		TestNode.writeSvcInit(SVC_INIT, "http://127.0.0.1:" + manager.getPort() + "/mng", "ec1", tmp.getRoot().getPath());
		TestNode.link();
		assertEquals(1, manager.getLinkedNodes().size());
	}

	@Test
	public void c_deviceAccountBinding() {
		DeviceBindManager bind = new DeviceBindManager();
		assertEquals(1, bind.addDeviceAccountRelation("app", "dev-1", "u1"));
		// Once linked, the binding is kept: it exists for u1 only and can be looked up from either
		// the device side or the user side.
		assertEquals(1, bind.checkDeviceAccountRelationExist("app", "dev-1", "u1"));
		assertEquals(0, bind.checkDeviceAccountRelationExist("app", "dev-1", "u2"));
		assertEquals(Collections.singletonList("u1"), bind.getDeviceAccountRelationByDevice("app", "dev-1"));
		assertEquals(Collections.singletonList("dev-1"), bind.getDeviceAccountRelationByUserId("app", "u1"));
	}

	@Test
	public void d_latestClientVersion() {
		// Version 1.9 is older than the manager's 2.1, so code 0 comes back with the release's
		// name, version and download address.
		AppQueryResult newer = AppManager.queryLatestApp("com.demo.app", "1.9", "esn", "imsi");
		assertEquals("0", newer.getCode());
		assertEquals("2.1", newer.getApp().getVersion());
		assertEquals("Demo", newer.getApp().getAppname());
		assertEquals("http://127.0.0.1/demo.apk", newer.getApp().getDownload_url());
		assertEquals("8205", AppManager.queryLatestApp("com.demo.app", "2.1", "esn", "imsi").getCode());
		// An unknown app gives 8201, and getApp is still non-null with an empty version, so
		// callers need no null check.
		AppQueryResult unknown = AppManager.queryLatestApp("com.none", null, "esn", "imsi");
		assertEquals("8201", unknown.getCode());
		assertEquals("", unknown.getApp().getVersion());
	}

	@Test
	public void e_appStartImageNotificationAndParameters() {
		JSONObject image = JSON.parseObject(AppStartImage.getAppStartImage("com.demo.app", "android", "hd", "/defaults/start.json"));
		assertEquals("0", image.getString("errcode"));
		assertEquals("http://127.0.0.1/start.png", image.getString("url"));
		assertEquals("2026-01-01", image.getString("starttime"));
		// Once linked, a null default path is accepted, and an unknown app gets errcode 1 in the
		// returned JSON.
		assertEquals("1", JSON.parseObject(AppStartImage.getAppStartImage("com.none", "android", "hd", null)).getString("errcode"));

		JSONObject notice = JSON.parseObject(AppStartNotification.getAppStartNotification("com.demo.app", "android", null));
		assertEquals("welcome", notice.getString("content"));
		assertEquals("1", JSON.parseObject(AppStartNotification.getAppStartNotification("com.none", "android", null)).getString("errcode"));

		// The client parameters come back as the app's params object serialized compactly.
		assertEquals("{\"theme\":\"dark\"}", AppParamConfig.getAppParamConfig("com.demo.app", null));
	}

	@Test
	public void f_serviceParameterFromTheManager() {
		// The test expects the manager's node/1.0 group to answer once the version/1_0 folder
		// exists under the web application root.
		new File(SysConfig.baseurl, "version/1_0").mkdirs();
		assertEquals("jdbc:manager", ParamConfig.getValue("db.url"));
	}
}
