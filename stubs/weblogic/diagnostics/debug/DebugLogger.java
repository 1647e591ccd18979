/*
 * STAND-IN for the application server's debug logger, which the server provides at run time.
 * Written for this project from its callers. A logger named N is switched on by the system
 * property N=true, e.g. -DWLDFDashboardDebug=true.
 */
package weblogic.diagnostics.debug;

/**
 * A named debug logger.
 */
public final class DebugLogger {
	private final String name;

	private DebugLogger(String name) {
		this.name = name;
	}

	public static DebugLogger getDebugLogger(String name) {
		return new DebugLogger(name);
	}

	/**
	 * Read on every call, so the logger can be switched on while the server runs.
	 */
	public boolean isDebugEnabled() {
		return Boolean.getBoolean(name);
	}

	public void debug(String message) {
		if (isDebugEnabled()) {
			System.out.println("<Debug> <" + name + "> " + message);
		}
	}
}
