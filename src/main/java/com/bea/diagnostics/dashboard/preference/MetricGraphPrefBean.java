package com.bea.diagnostics.dashboard.preference;

/**
 * The saved form of a graph of a metric: the metric's registry id and, for preferences saved
 * before there were ids, its names.
 */
public class MetricGraphPrefBean
    extends GraphPrefBean {
    private static final long serialVersionUID = 1L;

    private long metricRegistryIdentifier;
    private String serverName;
    private String instanceName;
    private String attributeName;

    public long getMetricRegistryIdentifier() {
        return metricRegistryIdentifier;
    }

    public void setMetricRegistryIdentifier(long metricRegistryIdentifier) {
        this.metricRegistryIdentifier = metricRegistryIdentifier;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
}
