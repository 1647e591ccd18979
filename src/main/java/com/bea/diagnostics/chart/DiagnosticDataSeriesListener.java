package com.bea.diagnostics.chart;

/**
 * Told when a series' values change.
 */
public interface DiagnosticDataSeriesListener
{
  void handleEvent(DiagnosticDataSeriesEvent event);
}
