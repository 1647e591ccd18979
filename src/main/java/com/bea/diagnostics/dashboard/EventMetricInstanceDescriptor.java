package com.bea.diagnostics.dashboard;

/**
 * An instrumentation event metric, such as the elapsed time of a method.
 */
public interface EventMetricInstanceDescriptor extends MetricInstanceDescriptor
{
}
