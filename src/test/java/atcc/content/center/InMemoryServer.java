package atcc.content.center;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/**
 * The real OpenCMIS InMemory 1.1.0 server (CMIS AtomPub at /inmemory/atom, repository A1) run in
 * jetty-runner as a child java process on 127.0.0.1 and a free port. The pom copies the war and
 * jetty-runner into target/inmemory; the context and settings come from src/test/resources/inmemory.
 * One server serves the whole test run (its port is kept in a system property, which every
 * Robolectric class loader sees); a shutdown hook stops it.
 */
public final class InMemoryServer {

	private static final String PORT_PROPERTY = "inmemory.test.port";

	private InMemoryServer() {
	}

	/** The AtomPub service document URL, starting the server on first use. */
	public static synchronized String url() {
		String port = System.getProperty(PORT_PROPERTY);
		if (port == null) {
			port = String.valueOf(start());
			System.setProperty(PORT_PROPERTY, port);
		}
		return "http://127.0.0.1:" + port + "/inmemory/atom";
	}

	public static int port() {
		return Integer.parseInt(url().split(":")[2].split("/")[0]);
	}

	private static int start() {
		try {
			File target = new File("target").getAbsoluteFile();
			File conf = new File(target, "test-classes/inmemory");
			File dir = new File(target, "inmemory");
			// A free port without the digits 1 and 2: CmisItemLazy.getCheckOutIdUrl replaces the
			// object id (100 to 299 here) wherever it occurs in the URL, port included.
			int port;
			do {
				ServerSocket socket = new ServerSocket(0);
				port = socket.getLocalPort();
				socket.close();
			} while (String.valueOf(port).matches(".*[12].*"));
			File java = new File(System.getProperty("java.home"), "bin/java");
			ProcessBuilder pb = new ProcessBuilder(java.getPath(), "-Xmx256m",
					"-Dinmemory.dir=" + dir, "-Dinmemory.conf=" + conf,
					"-Dlog4j.configurationFile=" + new File(conf, "log4j2-quiet.xml"),
					"-Dorg.eclipse.jetty.util.log.class=org.eclipse.jetty.util.log.StdErrLog",
					"-jar", new File(dir, "jetty-runner.jar").getPath(), "--host", "127.0.0.1",
					"--port", String.valueOf(port), new File(conf, "inmemory-context.xml").getPath());
			pb.redirectErrorStream(true);
			pb.redirectOutput(new File(dir, "server-" + port + ".log"));
			final Process process = pb.start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					process.destroy();
				}
			});
			for (int i = 0; i < 240; i++) {
				if (!process.isAlive()) {
					break;
				}
				if (status("http://127.0.0.1:" + port + "/inmemory/atom") == 200) {
					return port;
				}
				Thread.sleep(250);
			}
			process.destroy();
			throw new IllegalStateException("InMemory server did not start, see " + dir + "/server-" + port + ".log");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int status(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestProperty("Authorization", "Basic dGVzdDp0ZXN0");
			int code = c.getResponseCode();
			c.disconnect();
			return code;
		} catch (Exception e) {
			return -1;
		}
	}
}
