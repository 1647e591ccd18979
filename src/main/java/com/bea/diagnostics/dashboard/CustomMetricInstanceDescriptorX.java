package com.bea.diagnostics.dashboard;

/**
 * An instance of a custom metric that hands most of its definition on to its type.
 */
public interface CustomMetricInstanceDescriptorX extends CustomMetricInstanceDescriptor,
        MetricInstanceDescriptorX, CustomMetricTypeDescriptorX
{
    /**
     * Registers a definition change listener on the type; unload removes it.
     */
    void setDefinitonChangeListener(WLDFChangeListener l, Object startArgs);

    /**
     * Gives back one loaded reference and removes the listener.
     */
    void unload(WLDFChangeListener l);
}
