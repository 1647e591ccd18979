package com.bea.diagnostics.dashboard.model;

/**
 * The values a chart's data model hands its chart; made by the dashboard's data models.
 */
public interface WLDFChartDataSet
{
}
