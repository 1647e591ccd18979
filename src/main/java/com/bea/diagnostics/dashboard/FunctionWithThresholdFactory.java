package com.bea.diagnostics.dashboard;

/**
 * Factory of the functions over a metric and a threshold.
 */
public abstract class FunctionWithThresholdFactory extends CustomMetricExpressionTreeImpl.FunctionFactoryBase
{
    static final long serialVersionUID = 1L;

    FunctionWithThresholdFactory(String name, Class funcClass)
    {
        super(name, funcClass, "metric, threshold");
    }
}
