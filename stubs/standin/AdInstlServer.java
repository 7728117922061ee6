/*
 * Stand-in, not the real service: the com.galribex interstitial config and report server, on this machine.
 * It serves the config file it is given at CONFIG (404 while it has none, or when the file cannot be read) and
 * records the app reports, impressions and clicks it is told at APP, IMPRESSION and CLICK.
 * Run by hand: java standin.AdInstlServer <port> <config.json>
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdInstlServer {
	public static final String CONFIG = "/instl/config";
	public static final String APP = "/instl/app";
	public static final String IMPRESSION = "/instl/impression";
	public static final String CLICK = "/instl/click";

	private static final Map<Integer, AdInstlServer> RUNNING = new HashMap<Integer, AdInstlServer>();
	private static final byte[] OK = "OK".getBytes();

	private final StandInServer server;
	private volatile Path config;

	private AdInstlServer(StandInServer server) {
		this.server = server;
		server.handle(CONFIG, request -> {
			Path file = config;
			return file == null || !Files.isReadable(file) ? null : Files.readAllBytes(file);
		});
		for (String report : new String[] { APP, IMPRESSION, CLICK }) {
			server.handle(report, request -> OK);
		}
	}

	/** The server on a port of this machine (one per port), sharing that port's StandInServer. */
	public static synchronized AdInstlServer at(int port) throws IOException {
		AdInstlServer running = RUNNING.get(port);
		if (running == null) {
			running = new AdInstlServer(StandInServer.at(port));
			RUNNING.put(port, running);
		}
		return running;
	}

	/** Serves this config file from now on (null: none). */
	public void serve(Path configFile) {
		config = configFile;
	}

	/** The requests told to one of the paths so far, in order. */
	public List<StandInServer.Request> requests(String path) {
		return server.requests(path);
	}

	public static void main(String[] args) throws IOException {
		AdInstlServer server = at(Integer.parseInt(args[0]));
		server.serve(Paths.get(args[1]));
		System.out.println("AdInstl stand-in server on " + server.server.url() + ", config " + args[1]);
	}
}
