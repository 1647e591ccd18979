/*
 * Unary factory for CustomMetricFunctions.FuncMean, built from a localized name; getToolTip passes
 * localized mean tooltip text to the superclass method.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactMean extends UnaryFunctionFactory {
	static final long serialVersionUID = -1674696776492493544L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactMean() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionMean(), CustomMetricFunctions.FuncMean.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTMean());
	}
}
