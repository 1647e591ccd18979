/*
 * Interval factory for CustomMetricFunctions.FuncMedianOverInterval, named by a localized median
 * string; getToolTip passes localized interval tooltip text to the superclass.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactMedianOverInterval extends FunctionWithIntervalFactory {
	static final long serialVersionUID = 5941387422946094941L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactMedianOverInterval() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionMedian(), 
				CustomMetricFunctions.FuncMedianOverInterval.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTMedianOverInterval());
	}
}
