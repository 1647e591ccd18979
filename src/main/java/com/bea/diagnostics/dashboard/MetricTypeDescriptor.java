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
     * Whether this is a custom metric that is, or is defined through, the custom metric of the
     * given attribute name. A raw metric answers false.
     */
    boolean isRecursive(String typeName);

    /**
     * Returns a copy of this descriptor.
     */
    MetricTypeDescriptor replicate();
}
