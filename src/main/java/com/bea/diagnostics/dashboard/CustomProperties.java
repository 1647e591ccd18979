package com.bea.diagnostics.dashboard;

/**
 * Settings of the dashboard's place in the admin console, read from system properties.
 */
public class CustomProperties
{
    /**
     * The path of the console's portal that holds the preferences page, from
     * <code>com.bea.diagnostics.console.portal</code>; it follows the console's base URL.
     */
    public static String getPortal()
    {
        return System.getProperty("com.bea.diagnostics.console.portal", "/console.portal");
    }

    private CustomProperties()
    {
    }
}
