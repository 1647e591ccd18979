/*
 * Unary factory for CustomMetricFunctions.FuncMax, built from a localized name; getToolTip passes
 * localized max tooltip text to the superclass method.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactMax extends UnaryFunctionFactory {
	static final long serialVersionUID = 5193714319198966721L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactMax() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionMax(),
				CustomMetricFunctions.FuncMax.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTMax());
	}
}
