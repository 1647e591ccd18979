package com.bea.diagnostics.chart;

/**
 * The data behind a chart, which tells its listeners of updates.
 */
public interface DiagnosticChartDataModel
{
  void addChartModelListener(ChartModelListener listener);
  void removeChartModelListener(ChartModelListener listener);
}
