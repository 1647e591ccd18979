/*
 * Returns the dashboard's fixed English text: the function names a custom metric expression
 * prints, a tooltip for each function form, a label for untraced time and exception messages. The
 * class holds no fields, and each method returns a literal or a concatenation of its argument.
 */
package com.bea.diagnostics.i18n;

/**
 * The dashboard's user visible text: custom metric function names and tooltips, tree labels and
 * exception messages. Shared through TextUtil.getDashboardTextFormatter().
 */
public class DashboardTextFormatter
{
  // ---------------------------------------------------------------------
  // Custom metric function names, as they read in an expression
  // ---------------------------------------------------------------------
  public String getCMEFunctionAbs() { return "Abs"; }
  /**
   * Each name is the word an expression prints before its operands in parentheses, as in
   * Sum(OpenSockets, Threads).
   */
  public String getCMEFunctionChange() { return "Change"; }
  public String getCMEFunctionCount() { return "Count"; }
  public String getCMEFunctionDifference() { return "Difference"; }
  /**
   * HighMode and LowMode differ only in how they break a tie between equally frequent values.
   */
  public String getCMEFunctionHighMode() { return "HighMode"; }
  public String getCMEFunctionInverse() { return "Inverse"; }
  public String getCMEFunctionLowMode() { return "LowMode"; }
  public String getCMEFunctionMax() { return "Max"; }
  public String getCMEFunctionMean() { return "Mean"; }
  public String getCMEFunctionMedian() { return "Median"; }
  public String getCMEFunctionMin() { return "Min"; }
  public String getCMEFunctionNegative() { return "Negative"; }
  public String getCMEFunctionOver() { return "Over"; }
  public String getCMEFunctionProduct() { return "Product"; }
  public String getCMEFunctionRatio() { return "Ratio"; }
  public String getCMEFunctionStandardDeviation() { return "StandardDeviation"; }
  /**
   * Sum also names the scalar form: the sum of OpenSockets and 2 prints as Sum(OpenSockets, 2.0).
   */
  public String getCMEFunctionSum() { return "Sum"; }
  public String getCMEFunctionSummation() { return "Summation"; }
  public String getCMEFunctionUnder() { return "Under"; }

  // ---------------------------------------------------------------------
  // Custom metric function tooltips
  // ---------------------------------------------------------------------
  public String getCMEFunctionTTAbs() { return "The absolute value of the metric."; }
  public String getCMEFunctionTTChange() { return "The change of the metric since its previous value."; }
  /**
   * No name method here is for an interval form, so the tooltip is what tells it from the plain
   * form. In the tests a 2 s window over points 1 s apart spans three points, so 1, 2, 4, 8 gives
   * 0, 1, 3, 6.
   */
  public String getCMEFunctionTTChangeOverInterval() { return "The change of the metric over the last interval of seconds."; }
  /**
   * Count, Max, Mean, Min, StandardDeviation and Summation run over every value so far; over 2, 4,
   * 9, Count gives 1, 2, 3.
   */
  public String getCMEFunctionTTCount() { return "The number of values of the metric so far."; }
  public String getCMEFunctionTTDifference() { return "The first metric minus the second."; }
  public String getCMEFunctionTTDifferenceWithScalar() { return "The metric minus the number."; }
  /**
   * With 1 and 2 once each in the window, HighMode gives 2 and LowMode gives 1.
   */
  public String getCMEFunctionTTHighModeOverInterval() { return "The most frequent value of the metric over the last interval of seconds; the highest of equally frequent values."; }
  public String getCMEFunctionTTInverse() { return "One divided by the metric."; }
  public String getCMEFunctionTTLowModeOverInterval() { return "The most frequent value of the metric over the last interval of seconds; the lowest of equally frequent values."; }
  public String getCMEFunctionTTMax() { return "The highest value of the metric so far."; }
  public String getCMEFunctionTTMean() { return "The mean of the values of the metric so far."; }
  /**
   * Two values in the window give their average: 5 and 1 give 3.
   */
  public String getCMEFunctionTTMedianOverInterval() { return "The median of the metric over the last interval of seconds."; }
  public String getCMEFunctionTTMin() { return "The lowest value of the metric so far."; }
  public String getCMEFunctionTTNegative() { return "The metric with its sign reversed."; }
  public String getCMEFunctionTTOver() { return "1 while the metric is above the threshold, otherwise 0."; }
  /**
   * Equal values give 0 for both OverMetric and UnderMetric: 4 against 4 gives 0 in each.
   */
  public String getCMEFunctionTTOverMetric() { return "1 while the first metric is above the second, otherwise 0."; }
  public String getCMEFunctionTTProduct() { return "The product of two metrics."; }
  public String getCMEFunctionTTProductWithScalar() { return "The metric multiplied by the number."; }
  public String getCMEFunctionTTRatio() { return "The first metric divided by the second."; }
  public String getCMEFunctionTTRatioWithScalar() { return "The metric divided by the number."; }
  /**
   * Divides by the count, not the count minus one: 1, 3, 5 give sqrt(8 / 3) at the third value.
   */
  public String getCMEFunctionTTStandardDeviation() { return "The standard deviation of the values of the metric so far."; }
  public String getCMEFunctionTTSum() { return "The sum of two metrics."; }
  public String getCMEFunctionTTSumWithScalar() { return "The metric plus the number."; }
  public String getCMEFunctionTTSummation() { return "The sum of the values of the metric so far."; }
  public String getCMEFunctionTTUnder() { return "1 while the metric is below the threshold, otherwise 0."; }
  public String getCMEFunctionTTUnderMetric() { return "1 while the first metric is below the second, otherwise 0."; }

  // ---------------------------------------------------------------------
  // Labels and exception messages
  // ---------------------------------------------------------------------
  /**
   * Method name shown for the time in a call that no traced call covers.
   */
  public String getGapNodeText() { return "(untraced time)"; }

  /**
   * Each message below builds its text by concatenation, so a null argument reads as null.
   */
  public String getInvalidPreferencesObjectText(String pref) { return "Invalid preferences object: " + pref; }

  public String getUnsupportedSeriesTypeExcp(int type) { return "Unsupported series type: " + type; }

  /**
   * Uses the node's toString; loading a custom metric whose tree root cannot be bound throws with
   * this text.
   */
  public String getBadExpressionNodeTypeExcp(Object node) { return "Bad expression node type: " + node; }

  public String getUseAlternateMethodExcp(String method) { return "Not supported here; use " + method + " instead."; }

  /**
   * Each byte of a hex string takes two hex digits, so a character that is not a digit or a string
   * of odd length cannot be decoded.
   */
  public String getUnmarshallCharFailureInPrefsExcp(char c) { return "Preferences hold a character that is not a hex digit: " + c; }

  public String getUnmarshallUnevenStringInPrefsExcp() { return "Preferences hold a hex string of odd length."; }
}
