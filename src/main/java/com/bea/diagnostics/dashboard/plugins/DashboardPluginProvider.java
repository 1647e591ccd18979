package com.bea.diagnostics.dashboard.plugins;

/**
 * Base of the plug-ins that the dashboard's panels are handed, such as the preferences plug-in.
 */
public abstract class DashboardPluginProvider {
}
