/*
 * Stands in for the manager in NodeLinkTest. When a node posts to nodeconnectnotify, the HTTP
 * handler creates a MINA channel server for that node URL and replies with its port as JSON. The
 * channel handler then records every incoming node message in received and replies from answers.
 * Tests fill answers, trigger node calls, then inspect received.
 */
package com.welmerex.commons.messagechannel;

import com.sun.net.httpserver.HttpServer;
import com.welmerex.commons.messagechannel.mina.MessageBean;
import com.welmerex.commons.messagechannel.mina.NodeInfo;
import com.welmerex.commons.messagechannel.mina.core.MessageChannelServer;
import com.welmerex.commons.messagechannel.mina.core.channel.AbstractServerChannel;
import com.welmerex.commons.messagechannel.mina.core.handler.AbstractServerHandler;
import com.welmerex.commons.messagechannel.mina.core.servercontainer.ServerContainerUrlandTypeMapedImpl;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manager's end of the link in tests, made of 006's own manager-side classes: an HTTP
 * nodeconnectnotify on 127.0.0.1 and the MINA channel servers it creates. Node requests are
 * answered from {@link #answers} by the end of their interface URL.
 */
public class TestManager extends AbstractServerChannel {

	public final Map<String, Object> answers = new ConcurrentHashMap<String, Object>();

	/**
	 * Appended from the channel handler's threads while the test thread reads it, hence a
	 * copy-on-write list.
	 */
	public final List<MessageBean> received = new CopyOnWriteArrayList<MessageBean>();

	public final HttpServer http;

	public TestManager() throws Exception {
		setNodeType("MS");
		setMessageChannelServerContainer(new ServerContainerUrlandTypeMapedImpl());
		// AbstractServerHandler is abstract, so an empty anonymous subclass is needed; its
		// behaviour comes from the node type and communication server set next.
		AbstractServerHandler handler = new AbstractServerHandler() {
		};
		handler.setNodeType("MS");
		handler.setNodeCommunicationServer(messageBean -> {
			received.add(messageBean);
			String url = messageBean.getInterfaceUrl();
			return answers.get(url.substring(url.lastIndexOf('/')));
		});
		setChannelHandler(handler);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Takes nodeUrl from the raw query, URL-decoded; if no nodeUrl pair is present, the node
		// URL stays null.
		http.createContext("/mng/nodeconnectnotify", exchange -> {
			String nodeUrl = null;
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				if (pair.startsWith("nodeUrl=")) {
					nodeUrl = URLDecoder.decode(pair.substring(8), "UTF-8");
				}
			}
			String body;
			try {
				// Any failure while creating the channel server is answered with resultCode 0 and
				// no port.
				MessageChannelServer server = createChannelServer(new NodeInfo(nodeUrl, "MS"));
				body = "{\"resultCode\":1,\"serverPort\":" + server.getServerPort() + "}";
			} catch (Exception e) {
				body = "{\"resultCode\":0}";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		http.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/mng";
	}

	/**
	 * True once the node with this URL has connected and sent its NodeInfo.
	 */
	public boolean isLinked(String nodeUrl) {
		MessageChannelServer server = getChannelServer(new NodeInfo(nodeUrl, "MS"));
		// A session counts only once it carries the NODE_INFO_FLAG attribute; a bare connection is
		// not enough.
		return server != null && server.getAcceptor().getManagedSessions().values().stream()
				.anyMatch(s -> s.getAttribute(NodeInfo.NODE_INFO_FLAG) != null);
	}

	@Override
	public String getServerPort(NodeInfo nodeInfo) {
		return null;
	}

	/**
	 * Stops HTTP without delay, then disposes every channel server held in the container's URL
	 * map, closing the links they carry.
	 */
	public void stop() {
		http.stop(0);
		for (MessageChannelServer server : ((ServerContainerUrlandTypeMapedImpl) getMessageChannelServerContainer())
				.getUrlServerMap().values()) {
			server.dispose();
		}
	}
}
