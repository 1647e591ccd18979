/*
 * Interval factory for CustomMetricFunctions.FuncLowModeOverInterval, named by a localized
 * low-mode string; getToolTip passes the matching localized interval tooltip text to the
 * superclass.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactLowModeOverInterval extends FunctionWithIntervalFactory {
	static final long serialVersionUID = 5059209643707863401L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactLowModeOverInterval() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionLowMode(), 
				CustomMetricFunctions.FuncLowModeOverInterval.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTLowModeOverInterval());
	}
}
