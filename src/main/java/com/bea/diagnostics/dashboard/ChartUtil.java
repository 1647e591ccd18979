package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.common.MetricInfo;

/**
 * Helpers for the dashboard's charts.
 */
public class ChartUtil
{
    /**
     * Describes the metric that a descriptor stands for, as the data poller collects it.
     */
    public static MetricInfo createMetricInfo(MetricInstanceDescriptor mid)
    {
        return new MetricInfo(mid.getServerName(), mid.getTypeName(),
                mid.getInstanceName(), mid.getAttributeName());
    }

    private ChartUtil()
    {
    }
}
