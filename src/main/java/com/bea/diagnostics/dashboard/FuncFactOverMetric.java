/*
 * Binary factory for CustomMetricFunctions.FuncOverMetric, sharing the over display name with the
 * threshold-based FuncFactOver; the tooltip tells them apart.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactOverMetric extends BinaryFunctionFactory {
	static final long serialVersionUID = 1L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactOverMetric() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionOver(), CustomMetricFunctions.FuncOverMetric.class);
	}

	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTOverMetric());
	}
}
