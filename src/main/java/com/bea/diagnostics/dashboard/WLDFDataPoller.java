/*
 * Declares the polling service that feeds charts: data series and update listeners are registered
 * per chart model, a listener is told through metricsFetchComplete when a fetch for its model
 * finishes, and historical data for a list of metrics can be fetched or merged over a time range.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.chart.DiagnosticDataSeries;

import java.util.List;
import java.util.Map;

public interface WLDFDataPoller {
    public static interface ChartUpdateListener {
        public void metricsFetchComplete(WLDFChartModel model);
    }
    void addDiagnosticDataSeries(WLDFChartModel c, DiagnosticDataSeries d);
    void removeDiagnosticDataSeries(WLDFChartModel c, DiagnosticDataSeries d);
    boolean addChartUpdateListener(ChartUpdateListener l, WLDFChartModel m);
    boolean removeChartUpdateListener(ChartUpdateListener l, WLDFChartModel m);
    void getLatestValues(List metricsToCollect, long startTime,  int mode);
    Map getHistoricalData(List metricsToCollect, long startTime, long endTime, int seriesIdentifier) throws Exception;
    int getServerSideDataSetSizeIntVal();
    Map mergeHistoricalData(List metricsToCollect, long startTime, long endTime, int seriesIdentifier) throws Exception;
}
