/*
 * Interval factory for CustomMetricFunctions.FuncHighModeOverInterval, named by a localized
 * high-mode string; getToolTip passes the matching localized interval tooltip text to the
 * superclass.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactHighModeOverInterval extends FunctionWithIntervalFactory {
	static final long serialVersionUID = -7383159130244706691L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactHighModeOverInterval() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionHighMode(), 
				CustomMetricFunctions.FuncHighModeOverInterval.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTHighModeOverInterval());
	}
}
