package com.bea.diagnostics.dashboard;

/**
 * An indexed set of metric points.
 */
public interface PointSet
{
    int getSize();

    MetricPoint getPoint(int i);
}
