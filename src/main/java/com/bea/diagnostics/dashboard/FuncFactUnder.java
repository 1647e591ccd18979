/*
 * Builds the "under" entry that compares against a threshold. The constructor gives
 * FunctionWithThresholdFactory the under label and the FuncUnder class, and getToolTip supplies
 * the matching tooltip text.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactUnder
extends FunctionWithThresholdFactory
{
    static final long serialVersionUID = 3361041378389507527L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactUnder()
    {
        super(TextUtil.getDashboardTextFormatter().getCMEFunctionUnder(),
              CustomMetricFunctions.FuncUnder.class);
    }

    public String getToolTip()
    {
        return super.getToolTip(
                    TextUtil.getDashboardTextFormatter()
                            .getCMEFunctionTTUnder());
    }
}
