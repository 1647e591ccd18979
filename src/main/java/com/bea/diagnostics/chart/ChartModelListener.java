package com.bea.diagnostics.chart;

/**
 * Told of the updates, property changes and series changes of a chart's data model.
 */
public interface ChartModelListener
{
  void modelUpdated(DiagnosticChartDataModel model);
  void propertyChanged(String name, Object oldValue, Object newValue);
  void seriesAdded(DiagnosticDataSeries series);
  void seriesRemoved(DiagnosticDataSeries series);
}
