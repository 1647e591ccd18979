package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.dashboard.MetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.preference.GraphPrefBean;
import com.bea.diagnostics.dashboard.preference.MetricGraphPrefBean;

/**
 * Series of a raw metric that the data poller collects over JMX.
 */
public class WLSJMXPollingSeries extends AbstractWLSDiagnosticDataSeries
{
    public WLSJMXPollingSeries(String seriesName, MetricInstanceDescriptor descriptor) throws Exception
    {
        super(seriesName, descriptor, null);
    }

    /**
     * The metric's names and registry id, with the series' name and scale.
     */
    public GraphPrefBean getPreference() throws Exception
    {
        MetricInstanceDescriptor metric = getChartMetric();
        MetricGraphPrefBean pref = new MetricGraphPrefBean();
        pref.setMetricRegistryIdentifier(metric.getInstanceID());
        pref.setServerName(metric.getServerName());
        pref.setInstanceName(metric.getInstanceName());
        pref.setAttributeName(metric.getAttributeName());
        pref.setName(getSeriesName());
        pref.setYScale(getScale());
        return pref;
    }

    public boolean isRawMetric()
    {
        return true;
    }
}
