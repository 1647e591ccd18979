package com.bea.diagnostics.dashboard.preference;

import java.io.Serializable;

/**
 * The saved form of a metric type, held by DashboardPrefBean.
 */
public class MetricTypeDescriptorBean
    implements Serializable {
    private static final long serialVersionUID = 1L;
}
