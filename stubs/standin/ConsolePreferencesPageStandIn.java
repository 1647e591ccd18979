/*
 * STAND-IN for the admin console's dashboard preferences page, which the console serves at run
 * time. It is not the console: a JDK HttpServer on localhost takes the form posts of
 * PreferenceUtil (cmd read, write, delete, deleteKeys, rename) and keeps the preferences in
 * memory; read answers with the DASHBOARD_PREFERENCES_BEGIN ... END block of key=value lines.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The preferences page, served at <code>getCodeBase() + "/console.portal"</code>.
 */
public class ConsolePreferencesPageStandIn {
	private static final String PARAMETER_PREFIX = "WLDFDashboardPrefsPortletInstance";
	private static final String PREFERENCE_PREFIX = "com.bea.diagnostics.dashboard.preference.";

	private final HttpServer server;
	private final Map<String, String> preferences = new TreeMap<>();
	private int requestCount;
	private String lastCookie;

	private ConsolePreferencesPageStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/console/console.portal", this::handle);
	}

	/**
	 * Starts the page on a free port of this machine.
	 */
	public static ConsolePreferencesPageStandIn start() throws IOException {
		ConsolePreferencesPageStandIn page = new ConsolePreferencesPageStandIn();
		page.server.start();
		return page;
	}

	/**
	 * The console's base URL, for the dashboard's com.bea.diagnostics.console.codeBase setting.
	 */
	public String getCodeBase() {
		return "http://localhost:" + server.getAddress().getPort() + "/console";
	}

	public synchronized int getRequestCount() {
		return requestCount;
	}

	/**
	 * The Cookie header of the last request, or null.
	 */
	public synchronized String getLastCookie() {
		return lastCookie;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
				if (name.startsWith(PARAMETER_PREFIX)) {
					params.put(name.substring(PARAMETER_PREFIX.length()),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}

		StringBuilder response = new StringBuilder("<html><body><pre>\n");
		synchronized (this) {
			requestCount++;
			lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
			String cmd = String.valueOf(params.get("cmd"));
			switch (cmd) {
				case "read":
					response.append("DASHBOARD_PREFERENCES_BEGIN\n");
					for (Map.Entry<String, String> pref : preferences.entrySet()) {
						response.append(pref.getKey()).append('=').append(pref.getValue()).append('\n');
					}
					response.append("DASHBOARD_PREFERENCES_END\n");
					break;
				case "write":
					for (Map.Entry<String, String> param : params.entrySet()) {
						if (param.getKey().startsWith(PREFERENCE_PREFIX)) {
							preferences.put(param.getKey(), param.getValue());
						}
					}
					break;
				case "delete":
					preferences.remove(params.get("viewName"));
					break;
				case "deleteKeys":
					for (String key : params.get("keys").split(",")) {
						preferences.remove(key);
					}
					break;
				case "rename":
					preferences.remove(params.get("viewName"));
					preferences.put(params.get("newName"), params.get("newView"));
					break;
				default:
					exchange.sendResponseHeaders(400, -1);
					exchange.close();
					return;
			}
		}
		byte[] bytes = response.append("</pre></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
