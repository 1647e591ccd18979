/*
 * Unary factory for CustomMetricFunctions.FuncInverse, named with a localized string; getToolTip
 * supplies localized inverse tooltip text to the superclass tooltip builder.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactInverse extends UnaryFunctionFactory {
	static final long serialVersionUID = 4347423327633167315L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactInverse() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionInverse(),
				CustomMetricFunctions.FuncInverse.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTInverse());
	}
}
