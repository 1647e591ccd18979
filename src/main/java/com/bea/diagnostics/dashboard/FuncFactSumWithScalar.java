/*
 * Builds the sum-with-a-number entry. It reuses the sum label of the two-operand sum factory but
 * binds FuncSumWithNumericValue and its own tooltip text, which is what separates the two.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactSumWithScalar
extends FunctionWithNumericValueFactory
{
    static final long serialVersionUID = 7158263389247182562L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactSumWithScalar()
    {
        super(TextUtil.getDashboardTextFormatter().getCMEFunctionSum(),
              CustomMetricFunctions.FuncSumWithNumericValue.class);
    }

    public String getToolTip()
    {
        return super.getToolTip(
                        TextUtil.getDashboardTextFormatter()
                                .getCMEFunctionTTSumWithScalar());
    }
}
