/*
 * Builds the single-operand standard deviation entry. The constructor gives UnaryFunctionFactory
 * the standard deviation label and the FuncStandardDeviation class, and getToolTip passes the
 * matching tooltip text to the superclass builder.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactStandardDeviation
extends UnaryFunctionFactory
{
    static final long serialVersionUID = 7704703749820063363L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactStandardDeviation()
    {
        super(TextUtil.getDashboardTextFormatter()
                    .getCMEFunctionStandardDeviation(),
              CustomMetricFunctions.FuncStandardDeviation.class);
    }

    public String getToolTip()
    {
        return super.getToolTip(
                    TextUtil.getDashboardTextFormatter()
                            .getCMEFunctionTTStandardDeviation());
    }

}
