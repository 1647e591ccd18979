/*
 * Creates an absolute-value unary function, passing its localized display name and
 * CustomMetricFunctions.FuncAbs to UnaryFunctionFactory, and gives the superclass localized
 * tooltip text.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.util.TextUtil;

class FuncFactAbs extends UnaryFunctionFactory {
	static final long serialVersionUID = -5161194363303806819L;

	public static CustomMetricExpressionTree.FunctionFactory singletonInstance = null;

	FuncFactAbs() {
		super(TextUtil.getDashboardTextFormatter().getCMEFunctionAbs(),
				CustomMetricFunctions.FuncAbs.class);
	}
	
	public String getToolTip() {
		return super.getToolTip (TextUtil.getDashboardTextFormatter().getCMEFunctionTTAbs());
	}
}
