/*
 * Stand-in for the document conversion server (DCS), which is outside this project: a renderer,
 * so this is a plain stand-in, not a rebuild. It listens on 127.0.0.1 and keeps source files by
 * their MD5 (GET/POST /dcs/srcfile, GET /dcs_file/<path>). Its SOAP calls docConvert and
 * getConvertedDoc check the checkKey and make the requested page from the stored document's own
 * text, split into pages (at form feeds, and 20 lines a page): for html a zip holding
 * one html page, for jpg an image with the page's text drawn on it.
 */
package com.welmerex.stubs.dcs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DcsServer {

	private static final int LINES_PER_PAGE = 20;

	private final File store;

	private HttpServer http;

	/** requestIdentifier to {source file path, destination type} */
	private final Map<String, String[]> conversions = new ConcurrentHashMap<String, String[]>();

	public DcsServer(File store) {
		this.store = store;
		store.mkdirs();
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : "18090");
		File store = new File(args.length > 1 ? args[1] : "dcs-store");
		DcsServer server = new DcsServer(store);
		server.start(port);
		System.out.println("DCS stand-in on http://127.0.0.1:" + server.getPort() + "/dcs/services/DocConvert, files in " + store.getAbsolutePath());
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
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

	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String host = "http://127.0.0.1:" + getPort();
		if (path.equals("/dcs/srcfile") && "GET".equals(exchange.getRequestMethod())) {
			String query = exchange.getRequestURI().getRawQuery();
			String md5 = query == null ? "" : URLDecoder.decode(query.replaceFirst("^.*filemd5=([^&]*).*$", "$1"), "UTF-8");
			boolean exists = md5.matches("[0-9a-f]{32}") && new File(store, md5).isFile();
			reply(exchange, 200, "application/json", (exists ? "{\"result\":\"fileexist\",\"filepath\":\"" + md5 + "\"}"
					: "{\"result\":\"filenotexist\"}").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/dcs/srcfile")) {
			Map<String, byte[]> parts = multipart(exchange);
			String md5 = new String(parts.get("filemd5"), StandardCharsets.UTF_8).trim();
			if (!md5.matches("[0-9a-f]{32}") || parts.get("srcfile") == null) {
				reply(exchange, 200, "application/json", "{\"result\":\"1\",\"msg\":\"参数错误\"}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Files.write(new File(store, md5).toPath(), parts.get("srcfile"));
			reply(exchange, 200, "application/json", ("{\"result\":\"0\",\"filepath\":\"" + md5 + "\"}").getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/dcs_file/")) {
			File file = new File(store, path.substring("/dcs_file/".length()));
			if (!file.isFile()) {
				reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply(exchange, 200, file.getName().endsWith(".jpg") ? "image/jpeg" : "application/zip", Files.readAllBytes(file.toPath()));
		} else if ("POST".equals(exchange.getRequestMethod())) {
			reply(exchange, 200, "text/xml;charset=UTF-8", soap(read(exchange.getRequestBody()), host).getBytes(StandardCharsets.UTF_8));
		} else {
			reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * The fields of a multipart/form-data body, by name.
	 */
	private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = read(exchange.getRequestBody());
		Map<String, byte[]> parts = new ConcurrentHashMap<String, byte[]>();
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int next = indexOf(body, boundary, start + boundary.length);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int nameAt = headers.indexOf("name=\"");
			if (nameAt >= 0) {
				String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
				parts.put(name, Arrays.copyOfRange(body, headerEnd + 4, next - 2));
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String text(Document doc, String name) {
		return doc.getElementsByTagName(name).getLength() == 0 ? null : doc.getElementsByTagName(name).item(0).getTextContent();
	}

	private static String answer(String call, String result, String msg, String requestIdentifier, int totalPage, List<String> pages) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<dcs:" + call + "Response xmlns:dcs=\"http://www.welmerex.com/dcs_1.0/\">");
		xml.append("<result>").append(result).append("</result><msg>").append(msg).append("</msg>");
		xml.append("<requestIdentifier>").append(requestIdentifier).append("</requestIdentifier>");
		xml.append("<totalPage>").append(totalPage).append("</totalPage>");
		for (String page : pages) {
			xml.append("<destDocAddr><pageNum>").append(page.substring(0, page.indexOf(' '))).append("</pageNum><pageAddr>")
					.append(page.substring(page.indexOf(' ') + 1)).append("</pageAddr></destDocAddr>");
		}
		return xml.append("</dcs:").append(call).append("Response></soapenv:Body></soapenv:Envelope>").toString();
	}

	/**
	 * docConvert and getConvertedDoc.
	 */
	private String soap(byte[] body, String host) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		boolean convert = doc.getElementsByTagNameNS("http://www.welmerex.com/dcs_1.0/", "docConvert").getLength() > 0;
		String call = convert ? "docConvert" : "getConvertedDoc";
		String requestIdentifier;
		String[] conversion;
		if (convert) {
			String srcDocAddr = text(doc, "srcDocAddr");
			String destDocType = text(doc, "destDocType");
			if (!md5(srcDocAddr + destDocType + "dcs").equals(text(doc, "checkKey"))) {
				return answer(call, "1", "checkKey校验失败", "", 0, new ArrayList<String>());
			}
			String filepath = srcDocAddr.substring(srcDocAddr.indexOf("/dcs_file/") + "/dcs_file/".length());
			if (!filepath.matches("[0-9a-f]{32}") || !new File(store, filepath).isFile()) {
				return answer(call, "210", "源文件不存在", "", 0, new ArrayList<String>());
			}
			if (!"html".equals(destDocType) && !"jpg".equals(destDocType)) {
				return answer(call, "3", "不支持的目标类型：" + destDocType, "", 0, new ArrayList<String>());
			}
			requestIdentifier = UUID.randomUUID().toString();
			conversion = new String[] { filepath, destDocType };
			conversions.put(requestIdentifier, conversion);
		} else {
			requestIdentifier = text(doc, "requestIdentifier");
			if (!md5(requestIdentifier + "dcs").equals(text(doc, "checkKey"))) {
				return answer(call, "1", "checkKey校验失败", requestIdentifier, 0, new ArrayList<String>());
			}
			conversion = conversions.get(requestIdentifier);
			if (conversion == null) {
				return answer(call, "211", "转换结果已过期", requestIdentifier, 0, new ArrayList<String>());
			}
		}
		List<String> pages = pages(new String(Files.readAllBytes(new File(store, conversion[0]).toPath()), StandardCharsets.UTF_8));
		int start = Math.max(1, Integer.parseInt(text(doc, "startPage").trim()));
		int end = Math.max(start, Integer.parseInt(text(doc, "endPage").trim()));
		if (end > pages.size()) {
			return answer(call, "2", "页码超出范围", requestIdentifier, pages.size(), new ArrayList<String>());
		}
		List<String> addresses = new ArrayList<String>();
		for (int page = start; page <= end; page++) {
			String name = "pages/" + requestIdentifier + "/page" + page + ("html".equals(conversion[1]) ? ".zip" : ".jpg");
			File out = new File(store, name);
			out.getParentFile().mkdirs();
			Files.write(out.toPath(), "html".equals(conversion[1]) ? htmlZip(pages.get(page - 1), page) : jpg(pages.get(page - 1)));
			addresses.add(page + " " + host + "/dcs_file/" + name);
		}
		return answer(call, "0", "成功", requestIdentifier, pages.size(), addresses);
	}

	static List<String> pages(String text) {
		List<String> pages = new ArrayList<String>();
		for (String part : text.split("\f")) {
			String[] lines = part.split("\r?\n", -1);
			for (int i = 0; i < lines.length; i += LINES_PER_PAGE) {
				pages.add(String.join("\n", Arrays.copyOfRange(lines, i, Math.min(lines.length, i + LINES_PER_PAGE))));
			}
		}
		return pages;
	}

	private static byte[] htmlZip(String text, int page) throws IOException {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("page" + page + ".html"));
			zip.write(("<html><head><meta charset=\"UTF-8\"/></head><body><pre>" + escaped + "</pre></body></html>").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	private static byte[] jpg(String text) throws IOException {
		String[] lines = text.split("\n");
		BufferedImage image = new BufferedImage(600, 40 + 20 * lines.length, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 20, 30 + 20 * i);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
