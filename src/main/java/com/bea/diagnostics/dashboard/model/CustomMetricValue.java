package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.common.MetricValue;
import com.bea.diagnostics.dashboard.MetricPoint;

/**
 * A metric value that is also a point of a custom metric expression: x is the timestamp and y the
 * value.
 */
public class CustomMetricValue extends MetricValue implements MetricPoint
{
    static final long serialVersionUID = 1L;

    public CustomMetricValue(MetricValue value)
    {
        super(value.getTimestamp(), value.getValue());
    }

    /**
     * The point's x is taken as a timestamp in milliseconds; a fraction is dropped.
     */
    public CustomMetricValue(MetricPoint point)
    {
        super((long)point.getX(), Double.valueOf(point.getY()));
    }

    public double getX()
    {
        return getTimestamp();
    }

    public double getY()
    {
        return getDoubleValue();
    }
}
