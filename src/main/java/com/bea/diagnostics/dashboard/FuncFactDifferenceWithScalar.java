/*
 * Numeric-value factory for CustomMetricFunctions.FuncDifferenceWithNumericValue; it reuses the
 * binary difference display name, so only the numeric operand form and the tooltip distinguish it.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactDifferenceWithScalar extends FunctionWithNumericValueFactory {
	static final long serialVersionUID = -5054913850833770107L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactDifferenceWithScalar() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionDifference(), 
				CustomMetricFunctions.FuncDifferenceWithNumericValue.class);
	}

	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTDifferenceWithScalar());
	}



}
