package com.bea.diagnostics.dashboard;

/**
 * One point of a metric: a time in milliseconds and a value.
 */
public interface MetricPoint
{
    double getX();

    double getY();

    /**
     * Base of the point classes.
     */
    abstract class PointBase implements MetricPoint
    {
    }
}
