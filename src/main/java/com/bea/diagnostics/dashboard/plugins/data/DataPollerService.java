package com.bea.diagnostics.dashboard.plugins.data;

import java.util.Map;

/**
 * Fetches metric values from the server's archive; handed in by the dashboard.
 */
public interface DataPollerService {
    /**
     * @param metricsToCollect maps each MetricInfo to a long[] {startTime, endTime}
     * @return maps each requested MetricInfo to the List of its MetricValues in that range
     */
    public Map fetchArchivedData(Map metricsToCollect) throws Exception;
}
