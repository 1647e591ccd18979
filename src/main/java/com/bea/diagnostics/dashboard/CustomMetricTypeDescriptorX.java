package com.bea.diagnostics.dashboard;

/**
 * A custom metric definition that can be edited, with listeners told of its changes.
 */
public interface CustomMetricTypeDescriptorX extends CustomMetricTypeDescriptor, MetricTypeDescriptorX
{
    CustomMetricExpressionTree.Expression getExpressionTree();

    void setExpressionTree(CustomMetricExpressionTree.Expression e);

    void addDefinitonChangeListener(WLDFChangeListener l, Object arg);

    void removeDefinitonChangeListener(WLDFChangeListener l);
}
