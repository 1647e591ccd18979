package com.bea.diagnostics.dashboard;

/**
 * Factory of the functions over a metric and an interval in seconds.
 */
public abstract class FunctionWithIntervalFactory extends CustomMetricExpressionTreeImpl.FunctionFactoryBase
{
    static final long serialVersionUID = 1L;

    FunctionWithIntervalFactory(String name, Class funcClass)
    {
        super(name, funcClass, "metric, seconds");
    }
}
