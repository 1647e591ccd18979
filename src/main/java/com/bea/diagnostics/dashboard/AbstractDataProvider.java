package com.bea.diagnostics.dashboard;

/**
 * A data provider for one metric instance, which tells its listeners of new samples.
 */
public interface AbstractDataProvider extends AbstractSimpleDataProvider
{
    void addSampleUpdateListener(WLDFChangeListener listener, Object userObject);

    void removeSampleUpdateListener(WLDFChangeListener listener);

    MetricInstanceDescriptor getMetricData();
}
