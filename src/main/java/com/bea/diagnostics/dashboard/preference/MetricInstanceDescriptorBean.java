package com.bea.diagnostics.dashboard.preference;

import java.io.Serializable;

/**
 * The saved form of a metric instance, held by DashboardPrefBean.
 */
public class MetricInstanceDescriptorBean
    implements Serializable {
    private static final long serialVersionUID = 1L;
}
