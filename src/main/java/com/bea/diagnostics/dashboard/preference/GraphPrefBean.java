package com.bea.diagnostics.dashboard.preference;

import java.io.Serializable;

/**
 * The saved form of one graph of a chart: its name and y scale.
 */
public class GraphPrefBean
    implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private double yScale = 1.0;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getYScale() {
        return yScale;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
    }
}
