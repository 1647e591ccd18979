package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.dashboard.EventMetricInstanceDescriptorImpl;
import com.bea.diagnostics.dashboard.MetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.preference.GraphPrefBean;

/**
 * Series of the elapsed times of an instrumented method, from the server's events.
 */
public class WLSMethodElapsedTimeSeries extends AbstractWLSDiagnosticDataSeries
{
    public WLSMethodElapsedTimeSeries(String seriesName, MetricInstanceDescriptor descriptor) throws Exception
    {
        super(seriesName, descriptor, null);
    }

    public int getSeriesType()
    {
        return WLSDiagnosticDataSeries.EVENT_METHOD_ELAPSEDTIME_TIME_SERIES;
    }

    /**
     * The event descriptor's preference, with the series' name and scale.
     */
    public GraphPrefBean getPreference() throws Exception
    {
        GraphPrefBean pref = ((EventMetricInstanceDescriptorImpl)getChartMetric()).getPreference();
        pref.setName(getSeriesName());
        pref.setYScale(getScale());
        return pref;
    }

    public boolean isRawMetric()
    {
        return true;
    }
}
