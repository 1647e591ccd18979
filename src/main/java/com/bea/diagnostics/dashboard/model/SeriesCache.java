package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.common.MetricValue;

import java.util.Collection;
import java.util.List;

/**
 * The metric values of a series, oldest first, aged to a maximum size.
 */
public interface SeriesCache extends List
{
    double[][] getXYValues();

    /**
     * The values with timestamps from startTime to endTime, both included.
     */
    double[][] getXYValues(long startTime, long endTime);

    void addValue(MetricValue value);

    void addValues(Collection values);

    void insertValues(int index, Collection values);

    List getMetricValues();

    /**
     * An iterator that carries on across changes of the cache.
     */
    SeriesCacheIterator seriesIterator();

    MetricValue getFirstValue();

    MetricValue getLastValue();

    int getMaxSize();

    void setMaxSize(int maxSize);

    SeriesCache cloneCache();

    /**
     * The last value with a timestamp before time, or null.
     */
    MetricValue findPointBefore(long time);
}
