/*
 * Builds the variant of "under" that compares two operands rather than a threshold. It shares the
 * under label with the threshold factory but binds FuncUnderMetric and a distinct tooltip.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactUnderMetric
extends BinaryFunctionFactory
{
    static final long serialVersionUID = 1L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactUnderMetric()
    {
        super(TextUtil.getDashboardTextFormatter().getCMEFunctionUnder(),
              CustomMetricFunctions.FuncUnderMetric.class);
    }

    public String getToolTip()
    {
        return super.getToolTip(
                    TextUtil.getDashboardTextFormatter()
                            .getCMEFunctionTTUnderMetric());
    }
}
