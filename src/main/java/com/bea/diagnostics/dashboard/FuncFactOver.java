/*
 * Threshold factory for CustomMetricFunctions.FuncOver; it uses the same display name as
 * FuncFactOverMetric and differs in base class, function class and tooltip.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactOver extends FunctionWithThresholdFactory {
	static final long serialVersionUID = -706683813886801174L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactOver() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionOver(),
				CustomMetricFunctions.FuncOver.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTOver());
	}

}
