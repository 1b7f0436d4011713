// Stand-in for the site the app reads (www.goal.com, m.goal.com) and the custom-search service
// (www.googleapis.com): HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, pages from SitePages.
// The app's JVM reaches it through -Djdk.net.hosts.file=stubs/site/hosts; start() also makes that
// JVM trust the self-signed certificate it generates with keytool into target/standin-site.p12.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class SiteServer {
	/** Set while a copy of this class (e.g. in another Robolectric sandbox) is serving. */
	private static final String RUNNING = "standin.site.running";
	private static final String PASS = "standin"; // guards nothing: a throwaway keystore made on first start
	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService pool;

	private SiteServer() {}

	/** Starts the stand-in unless it already runs in this JVM; returns once both ports listen. */
	public static synchronized void start() {
		if (http != null || System.getProperty(RUNNING) != null) return;
		try {
			Path dir = Paths.get(System.getProperty("standin.site.dir", "stubs/site")).toAbsolutePath();
			SitePages pages = new SitePages(new SiteData(dir.resolve("data")));
			SSLContext tls = tls(Paths.get(System.getProperty("standin.site.keystore", "target/standin-site.p12")).toAbsolutePath());
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-site");
				t.setDaemon(true);
				return t;
			});
			InetAddress loopback = InetAddress.getByName("www.goal.com"); // where the hosts file points the site
			http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
			https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			for (HttpServer server : new HttpServer[] { http, https }) {
				server.createContext("/", ex -> serve(pages, ex));
				server.setExecutor(pool);
				server.start();
			}
			System.setProperty(RUNNING, "true");
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("site stand-in did not start (ports 80/443 free? run as a user who may bind them)", e);
		}
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (pool != null) pool.shutdownNow();
		if (http != null) System.clearProperty(RUNNING);
		http = null;
		https = null;
		pool = null;
	}

	private static void serve(SitePages pages, HttpExchange ex) throws IOException {
		try {
			SitePages.Reply r;
			try {
				r = pages.route(ex.getRequestURI());
			} catch (RuntimeException e) {
				r = new SitePages.Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
			}
			ex.getResponseHeaders().set("Content-Type", r.type());
			ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(r.body());
			}
		} finally {
			ex.close();
		}
	}

	/** Server context from the keystore (made with keytool when absent); the JVM's clients trust it. */
	private static SSLContext tls(Path store) throws Exception {
		if (!Files.exists(store)) {
			Files.createDirectories(store.getParent());
			Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-alias", "site", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=www.googleapis.com", "-ext",
					"SAN=dns:www.googleapis.com,dns:www.goal.com,dns:m.goal.com,dns:localhost,ip:127.0.0.1",
					"-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", PASS, "-keypass", PASS)
					.inheritIO().start();
			if (p.waitFor() != 0) throw new IOException("keytool failed for " + store);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASS.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		// Clients that build their own context (httpclient's SSLContexts.createDefault) read these
		// properties; those using the JVM default (HttpsURLConnection) get the context set below.
		System.setProperty("javax.net.ssl.trustStore", store.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(client);
		HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);
		return server;
	}
}
