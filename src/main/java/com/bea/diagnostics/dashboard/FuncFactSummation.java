/*
 * Builds the single-operand summation entry, separate from the two-operand sum. It hands
 * UnaryFunctionFactory the summation label and the FuncSummation class, and supplies summation
 * tooltip text to the superclass builder.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactSummation
extends UnaryFunctionFactory
{
    static final long serialVersionUID = -4529964783506475856L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactSummation()
    {
        super(TextUtil.getDashboardTextFormatter().getCMEFunctionSummation(),
              CustomMetricFunctions.FuncSummation.class);
    }

    public String getToolTip()
    {
        return super.getToolTip(
                        TextUtil.getDashboardTextFormatter()
                                .getCMEFunctionTTSummation());
    }
}
