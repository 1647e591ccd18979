/*
 * Describes a chart to the data poller: names, sample interval in two units, its raw metric
 * series, view state and panel data model.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.chart.DiagnosticDataSeries;

public interface WLDFChartModel{
    String getDisplayName();
    String getUniqueTag();
    int getSampleInterval();
    int getSampleIntervalMillis();
    boolean addRawMetric(DiagnosticDataSeries series);
    boolean removeRawMetric(DiagnosticDataSeries series);
    boolean isViewActive();
    boolean isViewCustom();
    public ChartPanelDataModel getChartPanelDataModel();
}
