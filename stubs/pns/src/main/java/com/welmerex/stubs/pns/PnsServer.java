/*
 * Stand-in for the push server (PNS), which is outside this project: it commands devices, so this
 * is a plain stand-in. It listens on 127.0.0.1. POST /pns/pushmessage checks the checkkey
 * (md5(applicationId + msgContent + timestamp + key), the application's key from its data file:
 * one "applicationId=key" line each) and each address, keeps the message under a new
 * requestIdentifier and answers one resultDetail per outcome; POST /pns/getpushstatus answers the
 * delivery status of each address of that request. Nothing is sent to any device.
 */
package com.welmerex.stubs.pns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PnsServer {

	/** an address: a device token, an account or a phone number */
	private static final String ADDRESS = "[A-Za-z0-9._@+-]{1,64}";

	private final Properties keys;

	/** requestIdentifier to each address and whether it was taken */
	private final Map<String, Map<String, Boolean>> requests = new ConcurrentHashMap<String, Map<String, Boolean>>();

	private HttpServer http;

	public PnsServer(Properties keys) {
		this.keys = keys;
	}

	public static void main(String[] args) throws Exception {
		Properties keys = new Properties();
		try (InputStream in = new FileInputStream(args.length > 1 ? args[1] : "pns-apps.properties")) {
			keys.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		PnsServer server = new PnsServer(keys);
		server.start(Integer.parseInt(args.length > 0 ? args[0] : "18091"));
		System.out.println("PNS stand-in on http://127.0.0.1:" + server.getPort() + ", applications " + keys.keySet());
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/pns/", exchange -> {
			try {
				Document doc = parse(exchange.getRequestBody());
				String path = exchange.getRequestURI().getPath();
				String body = path.endsWith("/pushmessage") ? push(doc) : path.endsWith("/getpushstatus") ? status(doc) : null;
				reply(exchange, body == null ? 404 : 200, body == null ? "not found" : body);
			} catch (Exception e) {
				reply(exchange, 400, String.valueOf(e));
			}
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static Document parse(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		return factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(out.toByteArray()));
	}

	private static String text(Document doc, String name) {
		NodeList nodes = doc.getElementsByTagName(name);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private String push(Document doc) {
		String applicationId = text(doc, "applicationId");
		String key = keys.getProperty(applicationId);
		String expected = key == null ? null : md5(applicationId + text(doc, "msgContent") + text(doc, "timestamp") + key);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><pushMessageResponse>");
		if (key == null || !expected.equals(text(doc, "checkkey"))) {
			xml.append("<requestIdentifier></requestIdentifier><result>-2</result><msg>")
					.append(key == null ? "应用不存在" : "checkkey校验失败").append("</msg>");
			return xml.append("</pushMessageResponse>").toString();
		}
		Map<String, Boolean> addresses = new LinkedHashMap<String, Boolean>();
		NodeList nodes = doc.getElementsByTagName("destAddr");
		for (int i = 0; i < nodes.getLength(); i++) {
			String address = nodes.item(i).getTextContent();
			addresses.put(address, address.matches(ADDRESS));
		}
		String requestIdentifier = UUID.randomUUID().toString();
		requests.put(requestIdentifier, addresses);
		boolean allTaken = !addresses.containsValue(false);
		xml.append("<requestIdentifier>").append(requestIdentifier).append("</requestIdentifier><result>")
				.append(allTaken ? "0" : "1").append("</result><msg>").append(allTaken ? "成功" : "部分地址无效").append("</msg>");
		for (boolean taken : new boolean[] { true, false }) {
			List<String> group = new ArrayList<String>();
			for (Map.Entry<String, Boolean> entry : addresses.entrySet()) {
				if (entry.getValue() == taken) {
					group.add(entry.getKey());
				}
			}
			if (!group.isEmpty()) {
				xml.append("<resultDetail><resultCode>").append(taken ? "0" : "1").append("</resultCode><resultMessage>")
						.append(taken ? "已接收" : "地址无效").append("</resultMessage>");
				for (String address : group) {
					xml.append("<destAddr>").append(escape(address)).append("</destAddr>");
				}
				xml.append("</resultDetail>");
			}
		}
		return xml.append("</pushMessageResponse>").toString();
	}

	private String status(Document doc) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><getPushStatusResponse>");
		Map<String, Boolean> addresses = requests.get(text(doc, "requestIdentifier"));
		if (addresses != null) {
			for (Map.Entry<String, Boolean> entry : addresses.entrySet()) {
				xml.append("<deliveryStatus><destAddr>").append(escape(entry.getKey())).append("</destAddr><result>")
						.append(entry.getValue() ? "0" : "1").append("</result></deliveryStatus>");
			}
		}
		return xml.append("</getPushStatusResponse>").toString();
	}
}
