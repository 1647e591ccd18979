/*
 * Builds the ratio-with-a-number entry. It shares the ratio label with the two-operand ratio
 * factory but binds FuncRatioWithNumericValue and a separate tooltip text that distinguishes the
 * two.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactRatioWithScalar
extends FunctionWithNumericValueFactory
{
    static final long serialVersionUID = 2850376218980839695L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactRatioWithScalar()
    {
        super(TextUtil.getDashboardTextFormatter().getCMEFunctionRatio(),
              CustomMetricFunctions.FuncRatioWithNumericValue.class);
    }

    public String getToolTip()
    {
        return super.getToolTip(
                    TextUtil.getDashboardTextFormatter()
                            .getCMEFunctionTTRatioWithScalar());
    }
}
