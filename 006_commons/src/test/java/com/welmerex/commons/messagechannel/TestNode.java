package com.welmerex.commons.messagechannel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: writes a node's svc-init.conf and waits for the node's link to its manager.
 */
public class TestNode {

	private static final String PARAM = "!com.welmerex.interfaces.common.client.getnodeparameter.beans.ParaListInfo";

	private static String param(String key, String value) {
		return "      - " + PARAM + "\n        paraKey: " + key + "\n        paraMemo: \"" + key
				+ "\"\n        paraName: " + key + "\n        paraRule: \"\"\n        paraValue: \"" + value + "\"\n";
	}

	/**
	 * svc-init.conf as the node reads it: node URL http://127.0.0.1:8080/mps/, the given manager,
	 * ecid and data folder, and one local parameter smtp_port=25.
	 */
	public static void writeSvcInit(File conf, String managerUrl, String ecid, String dataPath) throws Exception {
		conf.getParentFile().mkdirs();
		String yaml = "--- !com.welmerex.commons.config.InitConf\n"
				+ "nodeParameters: \n"
				+ "  - !com.welmerex.interfaces.common.client.getnodeparameter.beans.NodeParameter\n"
				+ "    groupId: node\n"
				+ "    paraList: \n"
				+ param("nodeUrl", "http://127.0.0.1:8080/mps/")
				+ param("empwebservice", managerUrl)
				+ param("serviceUrl", "http://127.0.0.1:8080/mps/service")
				+ param("ecid", ecid)
				+ param("datafilepath", dataPath)
				+ "localConfs: \n"
				+ "  - !com.welmerex.interfaces.ms.client.updateserviceparameternotify.bean.LocalConf\n"
				+ "    groupId: local\n"
				+ "    paraList: \n"
				+ param("smtp_port", "25");
		Files.write(conf.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Starts the node's link and waits until its channel is connected.
	 */
	public static IMSNodeCommunicationClient link() throws InterruptedException {
		IMSNodeCommunicationClient client = NodeCommunicationClientFactory.getMsNodeCommunicationClient();
		for (int i = 0; i < 100 && !client.getMessageChannel().isChannelConnected(); i++) {
			Thread.sleep(100);
		}
		// the NodeInfo follows the connection
		Thread.sleep(200);
		return client;
	}
}
