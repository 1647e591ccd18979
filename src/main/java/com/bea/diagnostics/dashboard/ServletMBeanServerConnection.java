/*
 * Holds one shared instance through which archived metric data is fetched from a data poller
 * service. The service starts out null and must be set with setDataPollerService before
 * getArchivedData is called. getArchivedData turns a metric descriptor into a MetricInfo, asks the
 * poller for one time range for that metric, and flattens the returned MetricValue list into
 * parallel timestamp and value arrays.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.common.MetricInfo;
import com.bea.diagnostics.common.MetricValue;
import com.bea.diagnostics.dashboard.plugins.data.DataPollerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******************************************************************************
 * Fetches archived metric data through the data poller service.
 */

public class ServletMBeanServerConnection {
  private static final ServletMBeanServerConnection SINGLETON = new ServletMBeanServerConnection();
  /**
   * Shared by every caller of the singleton, so setting it once affects all later fetches.
   */
  private DataPollerService dataPoller = null;

  /**
   * Returns the shared <code>ServletMBeanServerConnection</code> instance.
   */
  public static ServletMBeanServerConnection getInstance() {
    return SINGLETON;
  }

  private ServletMBeanServerConnection() {
  }

  public void setDataPollerService(DataPollerService svc) {
    dataPoller = svc;
  }

  /**
   * @param mid
   * @param startTime
   * @param endTime
   * @return double[2][n] array.  [0] = times, [1] = values
   */
  public double [][] getArchivedData(MetricInstanceDescriptor mid, long startTime, long endTime) throws Exception {
    MetricInfo info = ChartUtil.createMetricInfo(mid);
    Map metricsToCollectHash = new HashMap();
    // The request map keys each metric to a two-element {start, end} array; only this one metric
    // is requested.
    metricsToCollectHash.put(info, new long[] {startTime, endTime});
    Map result = dataPoller.fetchArchivedData(metricsToCollectHash);
    // The result is read back with the same MetricInfo key used in the request.
    List pollResult = (List)result.get(info);
    double [] xpoints = new double[pollResult.size()];
    double [] ypoints = new double[pollResult.size()];
    for (int i = 0; i < pollResult.size(); i++) {
      MetricValue mv = (MetricValue)pollResult.get(i);
      // Timestamps become the x values and keep the list's order, so index i in both arrays refers
      // to the same sample.
      xpoints[i] = mv.getTimestamp();
      ypoints[i] = mv.getDoubleValue();
    }
    return new double [][] {xpoints, ypoints};
  }
}
