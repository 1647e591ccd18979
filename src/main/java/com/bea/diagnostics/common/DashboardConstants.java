package com.bea.diagnostics.common;

/**
 * Marks the dashboard's own components, such as its preferences plug-in.
 */
public interface DashboardConstants {
}
