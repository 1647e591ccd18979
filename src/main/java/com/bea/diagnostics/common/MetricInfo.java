package com.bea.diagnostics.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * What one metric to collect is: the server, the metric type, the instance and the attribute. Two
 * infos with the same names are equal, so an info can key the poller's maps.
 */
public class MetricInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private String serverName;
  private String typeName;
  private String instanceName;
  private String attributeName;

  public MetricInfo(String serverName, String typeName, String instanceName, String attributeName) {
    this.serverName = serverName;
    this.typeName = typeName;
    this.instanceName = instanceName;
    this.attributeName = attributeName;
  }

  public boolean equals(Object o) {
    if (!(o instanceof MetricInfo)) {
      return false;
    }
    MetricInfo other = (MetricInfo) o;
    return Objects.equals(serverName, other.serverName)
      && Objects.equals(typeName, other.typeName)
      && Objects.equals(instanceName, other.instanceName)
      && Objects.equals(attributeName, other.attributeName);
  }

  public int hashCode() {
    return Objects.hash(serverName, typeName, instanceName, attributeName);
  }
}
