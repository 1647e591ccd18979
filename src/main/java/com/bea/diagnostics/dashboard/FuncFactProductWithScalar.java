/*
 * Builds the product-with-a-number entry. It uses the same product label as the two-operand
 * product factory but binds FuncProductWithNumericValue and its own tooltip text, so only the
 * tooltip tells the two entries apart.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactProductWithScalar
extends FunctionWithNumericValueFactory
{
    static final long serialVersionUID = 7145777698294423105L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactProductWithScalar()
    {
        super(TextUtil.getDashboardTextFormatter().getCMEFunctionProduct(),
              CustomMetricFunctions.FuncProductWithNumericValue.class);
    }

    public String getToolTip()
    {
        return super.getToolTip(
                        TextUtil.getDashboardTextFormatter()
                                .getCMEFunctionTTProductWithScalar());
    }
}
