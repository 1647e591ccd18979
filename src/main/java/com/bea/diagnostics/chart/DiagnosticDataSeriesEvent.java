package com.bea.diagnostics.chart;

/**
 * A change of a series, with the user object its listener was added with.
 */
public interface DiagnosticDataSeriesEvent
{
  int getEvent();
  DiagnosticDataSeries getSourceSeries();
  Object getUserObject();
}
