/*
 * Contract for a dashboard chart series. It covers identity and scaling, a bounded set of metric
 * values with add, insert and range queries, initialization and polling lifecycle, and links to
 * the chart model and a historical data provider.
 */
package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.chart.DiagnosticDataSeries;
import com.bea.diagnostics.common.MetricValue;
import com.bea.diagnostics.dashboard.AbstractDataProvider;
import com.bea.diagnostics.dashboard.MetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.chart.model.DashboardChartDataModel;
import com.bea.diagnostics.dashboard.preference.GraphPrefBean;

import java.util.Collection;
import java.util.List;

public interface WLSDiagnosticDataSeries extends DiagnosticDataSeries, AbstractDataProvider
{

    /**
     * getSeriesType returns one of these codes; CustomMetricSeries answers
     * CUSTOM_METRIC_TIME_SERIES.
     */
    int JMX_TIME_SERIES                = 1;
    int EVENT_METHOD_ELAPSEDTIME_TIME_SERIES = 2;
    int CUSTOM_METRIC_TIME_SERIES = 3;
    

    MetricInstanceDescriptor getChartMetric();
    
    double getScale();

    void setScale(double scale);

    boolean isScalingRequired();

    GraphPrefBean getPreference() throws Exception;

    int getSeriesIdentifier();

    void setSeriesIdentifier(int id);

    /*
     * Methods for historical data access.
     */
    double[][] getXYValues();
    
    double[][] getXYValues(long startTime, long endTime);
    
    void addMetricValue(MetricValue point);
    
    void setMetricValues(Collection values);
    
    void addMetricValues(Collection values);

    void insertMetricValues(Collection values);
    
    MetricValue getFirstValue();
    
    MetricValue getLastValue();
    
    List getMetricValues();

    List cloneMetricValues();

    int getMaxDataPoints();

    void setMaxDataPoints(int maxDataPoints);

    int size();

    int getSeriesType();

    boolean isRawMetric();

    /**
     * Fetches new values; CustomMetricSeries adds every point its expression provider returns.
     */
    void updateSeries();
    
    void setHistoricalDataProvider(HistoricalDataProvider dataProvider);
    
    HistoricalDataProvider getHistoricalDataProvider();
    
    double [][] alignToInterval(long startTime, long endTime) throws Exception;
    
    boolean isInitialized();

    /**
     * In CustomMetricSeries, clearing this flag makes the next updateSeries reload and empty the
     * series.
     */
    void setInitialized(boolean initialized);
    
    /**
     * Seeds the series with polled values; MBeanMetricSeriesADPImpl first filters them by its
     * start time.
     */
    void initializeSeries(Collection polledValues);
    
    DashboardChartDataModel getChartModel();
    
    
    void setChartModel(DashboardChartDataModel model);

    /**
     * MBeanMetricSeriesADPImpl uses this start time as the lower bound when seeding.
     */
    long getSeriesStartTime();

    void setSeriesStartTime(long startTime);
    
}
