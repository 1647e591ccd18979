package com.bea.diagnostics.dashboard.chart.model;

import com.bea.diagnostics.chart.DiagnosticChartDataModel;
import com.bea.diagnostics.chart.DiagnosticDataSeries;
import com.bea.diagnostics.dashboard.ChartPanelDataModel;
import com.bea.diagnostics.dashboard.WLDFChartModel;
import com.bea.diagnostics.dashboard.WLDFDataPoller;
import com.bea.diagnostics.dashboard.model.WLDFChartDataSet;

import java.util.List;

/**
 * Extends ChartUpdateListener so a data model can be registered with a WLDFDataPoller and receive
 * metricsFetchComplete for its chart. It also exposes the cached and time-bounded data for that
 * chart.
 */
public interface DashboardChartDataModel extends WLDFDataPoller.ChartUpdateListener, DiagnosticChartDataModel{
  public WLDFChartModel getWLDFChart();

  public void initializeModel(ChartPanelDataModel chartPanelDataModel);

  public long getEarliestAvailableTimestamp();
  public long getEarliestAvailablePolledTimestamp();

  /**
   * Returns the currently cached set of data values.
   * @return snapshot of the current data context as a data set.
   */
  public WLDFChartDataSet getCurrentData();

  /**
   * Returns a set of data values within the bounds specified, or as many data points are available if not enough points
   * are present to fill the sample size.
   * @param initialTimestamp start value in milliseconds since 1/1/1970
   * @param finalTimestamp end value in milliseconds since 1/1/1970
   * @return data set containing any data values within the specified timeline, or as much as is available.
   */
  public WLDFChartDataSet getData(long initialTimestamp, long finalTimestamp);

  /**
   * Returns a set of data values within the bounds specified, or as many data points are available if not enough points
   * are present to fill the sample size.
   * @param initialTimestamp start value in milliseconds since 1/1/1970
   * @param finalTimestamp end value in milliseconds since 1/1/1970
   * @param wldfDataPoller the data poller to be used
   * @param mode mode specifying the data aggregation method to be chosen.
   * @return data set containing any data values within the specified timeline, or as much as is available.
   */
  public WLDFChartDataSet getData(long initialTimestamp, long finalTimestamp, WLDFDataPoller wldfDataPoller, int mode);

  public boolean addRawMetric(DiagnosticDataSeries instanceDescriptor);

  public boolean removeRawMetric(DiagnosticDataSeries instanceDescriptor);

  /**
   * The raw metric series added through addRawMetric. allRawMetricsInitialized reports on these
   * series as a group.
   */
  public List getRawMetrics();
  public boolean allRawMetricsInitialized();
  public List getDataSources();
}
