package com.bea.diagnostics.dashboard;

/**
 * Factory of the functions over two metrics.
 */
public abstract class BinaryFunctionFactory extends CustomMetricExpressionTreeImpl.FunctionFactoryBase
{
    static final long serialVersionUID = 1L;

    BinaryFunctionFactory(String name, Class funcClass)
    {
        super(name, funcClass, "metric, metric");
    }
}
