/*
 * Builds the entry that adds two operands. It passes the sum label and the FuncSum class to
 * BinaryFunctionFactory and the sum tooltip text to the inherited builder; singletonInstance
 * starts null and is never set here.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactSum
extends BinaryFunctionFactory
{
    static final long serialVersionUID = 5826575741769663052L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactSum()
    {
        super(TextUtil.getDashboardTextFormatter().getCMEFunctionSum(),
              CustomMetricFunctions.FuncSum.class);
    }

    public String getToolTip()
    {
            return super.getToolTip(
                        TextUtil.getDashboardTextFormatter()
                                .getCMEFunctionTTSum());
    }
}
