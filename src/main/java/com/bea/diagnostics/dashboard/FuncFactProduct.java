/*
 * Builds the product entry for custom metric expressions. The constructor gives
 * BinaryFunctionFactory the formatted product label and the FuncProduct class, and getToolTip
 * passes product-specific text to the inherited tooltip builder.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactProduct
extends BinaryFunctionFactory
{
    static final long serialVersionUID = 7868984827023895357L;

    public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

    FuncFactProduct()
    {
        super(  TextUtil.getDashboardTextFormatter().getCMEFunctionProduct(),
                CustomMetricFunctions.FuncProduct.class);
    }

    public String getToolTip()
    {
        return super.getToolTip(
                    TextUtil.getDashboardTextFormatter()
                            .getCMEFunctionTTProduct());
    }
}
