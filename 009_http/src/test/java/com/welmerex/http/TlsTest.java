/*
 * Runs one mutual-TLS round trip inside a temporary folder. keytool makes a self-signed RSA key
 * pair for each side, and each side's certificate goes into the other side's trust store. A JDK
 * HttpsServer that demands a client certificate then echoes the peer's subject name back. The
 * server gets its trust from an SSLContext built in code. The client gets its trust from the JVM
 * trust-store system properties and its key from the client PKCS12 bytes handed to
 * MySSLSocketFactory. Both keyPair calls must run first, because trusting and the key stores read
 * the .p12 and .cer files they write.
 */
package com.welmerex.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import com.welmerex.http.suport.impl.support.MySSLSocketFactory;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TLS with a PKCS12 client certificate: an HttpsServer on 127.0.0.1 that requires one, and keys
 * made here with the JDK's keytool.
 */
public class TlsTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards. keytool runs with
	 * this folder as its working directory, so relative names such as server.p12 resolve inside
	 * it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs the keytool of the running JVM with the given arguments in the temporary folder. stderr
	 * is merged into stdout so that one stream carries all output. A non-zero exit fails the test,
	 * with that output as the assertion message.
	 */
	private void keytool(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		// java.home points at the running runtime, so this keytool matches the JVM that runs the
		// test.
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true).start();
		String out = new String(HttpTest.read(p.getInputStream()), StandardCharsets.UTF_8);
		// The output is read before waitFor, so the exit code is checked only after the process
		// has written everything.
		assertEquals(out, 0, p.waitFor());
	}

	private void keyPair(String alias) throws Exception {
		keytool("-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
				"-keystore", alias + ".p12", "-storepass", "pass123");
		keytool("-exportcert", "-alias", alias, "-keystore", alias + ".p12", "-storepass", "pass123", "-file", alias + ".cer");
	}

	/**
	 * Builds an in-memory PKCS12 store whose only entry is alias.cer as a trusted certificate.
	 * load(null, null) creates the empty store and must come before setCertificateEntry. Requires
	 * keyPair(alias) to have run.
	 */
	private KeyStore trusting(String alias) throws Exception {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		try (FileInputStream in = new FileInputStream(new File(tmp.getRoot(), alias + ".cer"))) {
			trust.setCertificateEntry(alias, (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		return trust;
	}

	/**
	 * Starts the server on a free port and points the JVM's default trust at the server
	 * certificate. It then sends one GET to /who using the client key and expects status 200 with
	 * the client certificate's subject as the body.
	 */
	@Test
	public void clientCertificateFromPkcs12() throws Exception {
		keyPair("server");
		keyPair("client");

		KeyStore serverKeys = KeyStore.getInstance("PKCS12");
		serverKeys.load(new FileInputStream(new File(tmp.getRoot(), "server.p12")), "pass123".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The server presents its own key and certificate from server.p12; the store and the key
		// share the password pass123.
		kmf.init(serverKeys, "pass123".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The server trusts only the client certificate, so a handshake with any other client key
		// fails.
		tmf.init(trusting("client"));
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// Port 0 lets the OS choose a free port, read back later through getAddress; a backlog of
		// 0 leaves the system default.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(serverContext) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
				// Need rather than want: a client without an acceptable certificate fails the
				// handshake instead of connecting without one.
				ssl.setNeedClientAuth(true);
				params.setSSLParameters(ssl);
			}
		});
		server.createContext("/who", ex -> {
			// The cast to HttpsExchange exposes the TLS session. getPeerPrincipal gives the client
			// certificate's subject, which is present because client auth is required.
			String subject = ((javax.net.ssl.SSLSession) ((com.sun.net.httpserver.HttpsExchange) ex).getSSLSession())
					.getPeerPrincipal().getName();
			HttpTest.reply(ex, 200, "text/plain", subject.getBytes(StandardCharsets.UTF_8));
		});
		server.start();

		// the client trusts the server's certificate through the JVM's trust store setting
		File trustStore = new File(tmp.getRoot(), "trust.p12");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(trustStore)) {
			trusting("server").store(out, "pass123".toCharArray());
		}
		// The previous trust-store path is saved so the finally block can restore it for later
		// code in the same JVM.
		String oldTrust = System.getProperty("javax.net.ssl.trustStore");
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "pass123");
		try {
			byte[] clientKey = Files.readAllBytes(new File(tmp.getRoot(), "client.p12").toPath());
			DefaultHttpClient client = new DefaultHttpClient();
			// The scheme is registered for the server's actual port, which the request URL also
			// carries.
			int port = server.getAddress().getPort();
			client.getConnectionManager().getSchemeRegistry()
					.register(new Scheme("https", port, new MySSLSocketFactory(clientKey, "pass123").getSSLSocketFactory()));
			HttpResponse response = client.execute(new HttpGet("https://127.0.0.1:" + port + "/who"));
			assertEquals(200, response.getStatusLine().getStatusCode());
			// The expected body is the subject that keyPair gave the client certificate, echoed
			// back by the handler.
			assertEquals("CN=127.0.0.1", EntityUtils.toString(response.getEntity()));
		} finally {
			if (oldTrust == null) {
				System.clearProperty("javax.net.ssl.trustStore");
			} else {
				System.setProperty("javax.net.ssl.trustStore", oldTrust);
			}
			System.clearProperty("javax.net.ssl.trustStorePassword");
			// The server is stopped with no delay even when the request or an assertion throws.
			server.stop(0);
		}
	}
}
