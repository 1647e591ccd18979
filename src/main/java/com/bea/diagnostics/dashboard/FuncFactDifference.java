/*
 * Binary factory for CustomMetricFunctions.FuncDifference, whose display name is shared with
 * FuncFactDifferenceWithScalar; the two differ in base class and tooltip text.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactDifference extends BinaryFunctionFactory {
	static final long serialVersionUID = -8728297491822091219L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactDifference() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionDifference(),
				CustomMetricFunctions.FuncDifference.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTDifference());
	}
}
