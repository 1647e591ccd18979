package com.bea.diagnostics.dashboard;

/**
 * A source of metric points: a raw metric, a custom metric or a node of a bound expression tree.
 */
public interface AbstractSimpleDataProvider
{
    /**
     * Returns the next point, or null when there is none yet.
     */
    MetricPoint getValue(int precision);

    /**
     * Returns the points from the given time on, worked out again.
     */
    PointSet reevaluatePoints(double startTime, int precision);

    String getDisplayName();

    PointSet getValues(double startTime, double endTime, int precision);

    MetricPoint getValueBefore(double time, int precision);

    void addDefinitonChangeListener(WLDFChangeListener listener, Object userObject);

    void removeDefinitonChangeListener(WLDFChangeListener listener);

    /**
     * Tells the provider that it is no longer needed.
     */
    void unload();
}
