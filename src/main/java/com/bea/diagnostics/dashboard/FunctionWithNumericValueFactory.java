package com.bea.diagnostics.dashboard;

/**
 * Factory of the functions over a metric and a number.
 */
public abstract class FunctionWithNumericValueFactory extends CustomMetricExpressionTreeImpl.FunctionFactoryBase
{
    static final long serialVersionUID = 1L;

    FunctionWithNumericValueFactory(String name, Class funcClass)
    {
        super(name, funcClass, "metric, number");
    }
}
