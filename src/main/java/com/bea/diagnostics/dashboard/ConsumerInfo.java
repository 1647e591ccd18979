package com.bea.diagnostics.dashboard;

/**
 * This represents the metric instance that is repsonsible for the data passed to it.
 *
 */
public interface ConsumerInfo {

  /**
   * This method returns the consumer's desired sample period.  It that period is not possible
   * the consumer must accept whatever the provider is capable of providing, but at least it
   * knows what it wants.
   */
  public int getSamplePeriod();

  /**
   * This method returns the chart panel that the end result is being placed into.  This is needed
   * for some metrics types that need to extend the panel with custom dialogs.
   */
  public ChartPanelDataModel getChartPanel();

  /**
   * This method returns the chart that the end result is being placed into.  This is needed
   * so the provider can make "late binding" decisions about which metric types to provide.
   */
  public WLDFChartModel getWLDFChart();

  /**
   * allows provider to do initial timestamp interpolation similar to consumer so data matches
   */
  public long getInitialCalculationTime();

  /**
   * This is the method to call in order to reload the provider at some future time.  This is
   * required in case the structure of a part of the expression tree changes and the tree
   * needs to be rewired and re-displayed.
   */
  public AbstractDataProvider load(MetricInstanceDescriptor sibling);
}
