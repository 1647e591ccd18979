package com.bea.diagnostics.dashboard;

import java.io.Serializable;

/**
 * The definition of a metric: its type and attribute names. Custom metrics define the attribute
 * by an expression over other metrics.
 */
public interface MetricTypeDescriptor extends Serializable, Cloneable
{
    String getTypeName();

    String getAttributeName();

    boolean isCustom();

    /**
     * True when this metric is, or is defined through, the metric with the given attribute name.
     */
    boolean isRecursive(String typeName);

    /**
     * Returns a copy of this descriptor.
     */
    MetricTypeDescriptor replicate();
}
