package com.bea.diagnostics.dashboard.model;

/**
 * Supplies a series' values from before its cache; handed in by the dashboard.
 */
public interface HistoricalDataProvider
{
    /**
     * @return double[2][n]: [0] the times, [1] the values
     */
    double[][] getValues(WLSDiagnosticDataSeries series, long startTime, long endTime) throws Exception;

    double[][] getValues(WLSDiagnosticDataSeries series, long startTime, long endTime, int maxPoints) throws Exception;
}
