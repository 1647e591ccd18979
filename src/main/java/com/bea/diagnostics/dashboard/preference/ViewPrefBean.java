package com.bea.diagnostics.dashboard.preference;

import java.io.Serializable;

/**
 * The saved form of a dashboard view, saved under its name.
 */
public class ViewPrefBean
    implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
