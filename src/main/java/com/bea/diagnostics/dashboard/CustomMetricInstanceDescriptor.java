package com.bea.diagnostics.dashboard;

/**
 * An instance of a custom metric on a server.
 */
public interface CustomMetricInstanceDescriptor extends MetricInstanceDescriptor
{
}
