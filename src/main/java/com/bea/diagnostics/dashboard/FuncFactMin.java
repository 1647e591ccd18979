/*
 * Unary factory for CustomMetricFunctions.FuncMin, built from a localized name; getToolTip passes
 * localized min tooltip text to the superclass method.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactMin extends UnaryFunctionFactory {
	static final long serialVersionUID = 2456432604308377170L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactMin() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionMin(),
				CustomMetricFunctions.FuncMin.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTMin());
	}
}
