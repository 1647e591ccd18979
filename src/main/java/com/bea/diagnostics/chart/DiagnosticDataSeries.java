package com.bea.diagnostics.chart;

import com.bea.diagnostics.common.MetricInfo;

/**
 * This interface defines what s needed in order to represent data in the charts
 *
 */
public interface DiagnosticDataSeries
{
  String getSeriesName();
  void setSeriesName(String seriesName);
  double[] getXValues();
  double getLastXValue();
  double getLastYValue();
  double[] getYValues();
  MetricInfo getMetricInfo();
  /**
   * The earliest available timestamp is a long, while X values come back as doubles.
   */
  public long getEarliestAvailableTimestamp();
  public void setEarliestAvailableTimestamp(long ts);
  void addDataSeriesListener(DiagnosticDataSeriesListener listener, Object userInfo);
  void removeDataSeriesListener(DiagnosticDataSeriesListener listener);

  /**
   * Returns a DiagnosticDataSeries, so a copy can be handed out and used in place of this series.
   */
  DiagnosticDataSeries cloneSeries();
}
