/*
 * Unary factory for CustomMetricFunctions.FuncCount, built from a localized name; getToolTip
 * passes localized count tooltip text to the superclass method.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactCount extends UnaryFunctionFactory {
	static final long serialVersionUID = 5775977824916751163L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactCount() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionCount(),
				CustomMetricFunctions.FuncCount.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTCount());
	}
}
