/*
 * Unary factory for CustomMetricFunctions.FuncNegative, named with a localized string; getToolTip
 * supplies localized negative tooltip text to the superclass tooltip builder.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactNegative extends UnaryFunctionFactory {
	static final long serialVersionUID = 4788319269346051571L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactNegative() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionNegative(),
				CustomMetricFunctions.FuncNegative.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTNegative());
	}
}
