/*
 * Builds the ratio entry for two operands. The formatted ratio label and the FuncRatio class go to
 * BinaryFunctionFactory, and getToolTip hands the ratio tooltip text to the superclass builder.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactRatio
extends BinaryFunctionFactory
{
    static final long serialVersionUID = 7531418446391260959L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactRatio()
    {
        super(TextUtil.getDashboardTextFormatter().getCMEFunctionRatio(),
              CustomMetricFunctions.FuncRatio.class);
    }

    public String getToolTip()
    {
        return super.getToolTip(
                            TextUtil.getDashboardTextFormatter()
                                    .getCMEFunctionTTRatio());
    }
}
