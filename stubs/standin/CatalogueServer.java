/*
 * Stand-in, not the real service: the com.ixnotro promotion service ("more apps" catalogue and counters) that
 * com.ixnotro.AdManager talks to, on this machine. It serves the catalogue file it is given at /api/profileData,
 * answers /api/lastUpdate with that file's last-modified time (ms), and counts the viewapp/installapp posts
 * (form fields app_id, key) it is told, answering each with the count so far.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class CatalogueServer {

	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	/** Registers the catalogue service on the stand-in server of a port (replacing an earlier catalogue). */
	public CatalogueServer(int port, File catalogue) throws IOException {
		StandInServer server = StandInServer.at(port);
		server.handle("/api/profileData", r -> Files.readAllBytes(catalogue.toPath()));
		server.handle("/api/lastUpdate", r -> bytes(String.valueOf(catalogue.lastModified())));
		server.handle("/api/viewapp", r -> bytes(String.valueOf(count("viewapp", r.body))));
		server.handle("/api/installapp", r -> bytes(String.valueOf(count("installapp", r.body))));
	}

	/** How many views of an app were posted with a key. */
	public int views(int appId, String key) {
		return counted("viewapp", appId, key);
	}

	/** How many installs of an app were posted with a key. */
	public int installs(int appId, String key) {
		return counted("installapp", appId, key);
	}

	private synchronized int counted(String counter, int appId, String key) {
		Integer n = counts.get(counter + " " + appId + " " + key);
		return n == null ? 0 : n;
	}

	private synchronized int count(String counter, String form) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String name = counter + " " + fields.get("app_id") + " " + fields.get("key");
		Integer n = counts.get(name);
		counts.put(name, n == null ? 1 : n + 1);
		System.out.println("CatalogueServer: " + name + " = " + counts.get(name));
		return counts.get(name);
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** Runs the stand-in by hand: java ... standin.CatalogueServer PORT CATALOGUE_FILE */
	public static void main(String[] args) throws IOException {
		File file = new File(args[1]);
		new CatalogueServer(Integer.parseInt(args[0]), file);
		System.out.println("Serving " + file + " at " + StandInServer.at(Integer.parseInt(args[0])).url() + "/api/");
	}
}
