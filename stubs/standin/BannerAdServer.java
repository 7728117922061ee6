/*
 * Stand-in, not the real service: the galribex banner's ad service, on this machine. It answers an InMobi ad
 * request (/banner/inmobi?key=...) with the ad it was given for that placement key, and an AdBanner's request
 * (/banner/ad?app=...) with the ad it was given for that app id (404 when none), serves the
 * files it was given (/banner/files/NAME), and records the banner's events it is told (/banner/event?...).
 * It builds on StandInServer, whose port it shares with the other stand-ins.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BannerAdServer {

	public static final String AD = "/banner/inmobi";
	public static final String BANNER = "/banner/ad";
	public static final String EVENT = "/banner/event";
	public static final String FILES = "/banner/files/";

	private static final Map<Integer, BannerAdServer> RUNNING = new ConcurrentHashMap<Integer, BannerAdServer>();

	private final StandInServer server;
	private final Map<String, String> ads = new ConcurrentHashMap<String, String>();

	private BannerAdServer(StandInServer server) {
		this.server = server;
		server.handle(AD, request -> ad(param(request.query, "key")));
		server.handle(BANNER, request -> ad(param(request.query, "app")));
		server.handle(EVENT, request -> new byte[0]);
	}

	private byte[] ad(String key) {
		String ad = ads.get(key);
		return ad == null ? null : ad.getBytes(StandardCharsets.UTF_8);
	}

	/** The service on a port of this machine (one per port), sharing that port's StandInServer. */
	public static synchronized BannerAdServer at(int port) throws IOException {
		BannerAdServer running = RUNNING.get(port);
		if (running == null) {
			running = new BannerAdServer(StandInServer.at(port));
			RUNNING.put(port, running);
		}
		return running;
	}

	/**
	 * Answers the ad requests of a placement key with this ad (JSON: adsType, placement, linkText, imgUrl, adUrl), and
	 * the banner's requests of an app id (JSON: title, text, type, imageUrl, clickUrl).
	 */
	public void serveAd(String key, String ad) {
		ads.put(key, ad);
	}

	/** Serves a file; returns its URL. */
	public String serveFile(String name, byte[] content) {
		server.handle(FILES + name, request -> content);
		return server.url() + FILES + name;
	}

	public List<StandInServer.Request> adRequests() {
		return server.requests(AD);
	}

	public List<StandInServer.Request> events() {
		return server.requests(EVENT);
	}

	static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/**
	 * Runs the service by hand: java standin.BannerAdServer [port [dir]]. Each KEY.json in dir is the ad of
	 * placement or app id KEY; every other file is served under /banner/files/. The events are printed as they come.
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18092;
		BannerAdServer service = at(port);
		File[] files = args.length > 1 ? new File(args[1]).listFiles() : new File[0];
		for (File file : files) {
			if (file.getName().endsWith(".json")) {
				service.serveAd(file.getName().replace(".json", ""), Files.readString(file.toPath()));
			} else {
				System.out.println(service.serveFile(file.getName(), Files.readAllBytes(file.toPath())));
			}
		}
		System.out.println("banner ad service on " + service.server.url());
		for (int seen = 0;; Thread.sleep(500)) {
			List<StandInServer.Request> events = service.events();
			for (; seen < events.size(); seen++) {
				System.out.println("event " + events.get(seen).query);
			}
		}
	}
}
