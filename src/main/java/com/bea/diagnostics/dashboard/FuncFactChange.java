/*
 * Unary factory for CustomMetricFunctions.FuncChange; it uses the same display name as
 * FuncFactChangeOverInterval, and the two differ in base class, function class and tooltip.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactChange extends UnaryFunctionFactory {
	static final long serialVersionUID = 4454194805196931716L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactChange() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionChange(),
				CustomMetricFunctions.FuncChange.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTChange());
	}
}
