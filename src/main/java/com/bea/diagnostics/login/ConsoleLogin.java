package com.bea.diagnostics.login;

/**
 * The dashboard's session with the admin console. Both settings are system properties, read on
 * every call.
 */
public class ConsoleLogin {

    /**
     * The console's base URL, from <code>com.bea.diagnostics.console.codeBase</code>, e.g.
     * <code>http://localhost:7001/console</code>.
     */
    public static String getCodeBase() {
        return System.getProperty("com.bea.diagnostics.console.codeBase", "http://localhost:7001/console");
    }

    /**
     * The console session's cookie, from <code>com.bea.diagnostics.console.cookie</code>, or null
     * when there is none.
     */
    public static String getCookie() {
        return System.getProperty("com.bea.diagnostics.console.cookie");
    }

    private ConsoleLogin() {
    }
}
