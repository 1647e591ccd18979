/*
 * Interval factory for CustomMetricFunctions.FuncChangeOverInterval; it shares its display name
 * with FuncFactChange, so the interval form and the tooltip tell them apart.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactChangeOverInterval extends FunctionWithIntervalFactory {
	static final long serialVersionUID = -2168713130934539197L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactChangeOverInterval() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionChange(), 
				CustomMetricFunctions.FuncChangeOverInterval.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTChangeOverInterval());
	}
}
