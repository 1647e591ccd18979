package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.common.MetricValue;

/**
 * Steps through a series cache while values are added and aged out.
 */
public interface SeriesCacheIterator
{
    boolean hasNext();

    MetricValue next();

    /**
     * Detaches the iterator from its cache.
     */
    void dispose();
}
