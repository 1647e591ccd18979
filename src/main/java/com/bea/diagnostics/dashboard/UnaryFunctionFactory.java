package com.bea.diagnostics.dashboard;

/**
 * Factory of the functions over one metric.
 */
public abstract class UnaryFunctionFactory extends CustomMetricExpressionTreeImpl.FunctionFactoryBase
{
    static final long serialVersionUID = 1L;

    UnaryFunctionFactory(String name, Class funcClass)
    {
        super(name, funcClass, "metric");
    }
}
