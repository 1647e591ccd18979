/*
 * Gives chart panel code access to the metric registry, the preferences plugin and the data
 * poller.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.dashboard.plugins.data.PreferencesPlugin;

public interface ChartPanelDataModel
{  
  public MetricRegistry getMetricRegistry();
  
  public PreferencesPlugin getPreferencesPlugin();
  
  public WLDFDataPoller getDiagnosticDataPoller();
  
}
