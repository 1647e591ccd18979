/*
 * Serializable bean that carries a user's dashboard preferences. It holds lists of view, metric
 * type and metric instance beans, the active and default view names, and page-level settings kept
 * as plain strings. The lists are exposed only as array snapshots and changed only through the add
 * and remove methods. Everything else is a simple get/set pair that stores and returns the given
 * reference unchanged.
 */
package com.bea.diagnostics.dashboard.preference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A JavaBean based object for passing user preferences.
 */
public class DashboardPrefBean
    implements Serializable {
    /**
     * Fixed at 1 so serialized beans stay readable as long as this value is unchanged.
     */
    private static final long serialVersionUID = 0x0000000000000001;

    /**
     * Created at construction, so a new bean's array getters return zero-length arrays rather than
     * null.
     */
    private List<ViewPrefBean> viewPrefs =
            new ArrayList<ViewPrefBean>();

    private List<MetricTypeDescriptorBean> metricTypeDescriptors =
            new ArrayList<MetricTypeDescriptorBean>();

    private List<MetricInstanceDescriptorBean> metricInstanceDescriptors =
            new ArrayList<MetricInstanceDescriptorBean>();

    /**
     * Null until set, and held by reference rather than copied.
     */
    private String activeViewNames[];
    private String defaultViewName;

    // Define page preferences (e.g. autoscroll)
    private String autoscrollMargin;
    /**
     * These settings are stored as strings with no parsing or range checks; conversion is left to
     * whoever reads them.
     */
    private String autoscrollSpeed;
    private String defaultChartStyle;
    private String defaultViewportSizeMinutes;
    private String serverSideDataSetSize;
    private String zoomPercentage;

    public DashboardPrefBean() {
    }

    /**
     * Returns ViewPrefBeans
     */
    public ViewPrefBean[] getViewPrefs() {
        // toArray builds a new array each call, so editing the result never changes the stored
        // list.
        return viewPrefs.toArray(new ViewPrefBean[]{}); 
    }

    public String[] getActiveViewNames() {
        // Returns the stored array itself, so changes the caller makes to its elements show up in
        // this bean.
        return activeViewNames;
    }

    public String getDefaultViewName() {
        return defaultViewName;
    }

    public boolean addViewPref(ViewPrefBean pref) {
        // ArrayList accepts duplicates and nulls, so this always returns true and the same view
        // can appear twice.
        return viewPrefs.add(pref);
    }

    public boolean removeViewPref(ViewPrefBean pref) {
        // Uses equals and removes only the first match; returns false when the view is absent.
        return viewPrefs.remove(pref);
    }


    public void setDefaultViewName(String defViewName) {
        this.defaultViewName = defViewName;
    }


    public void setActiveViewNames(String[] activeViewNames) {
        this.activeViewNames = activeViewNames;
    }

    public String getAutoscrollMargin() {
        return autoscrollMargin;
    }

    public void setAutoscrollMargin(String autoscrollMargin) {
        this.autoscrollMargin = autoscrollMargin;
    }

    public String getAutoscrollSpeed() {
        return autoscrollSpeed;
    }

    public void setAutoscrollSpeed(String autoscrollSpeed) {
        this.autoscrollSpeed = autoscrollSpeed;
    }

    public String getDefaultChartStyle() {
        return defaultChartStyle;
    }

    public void setDefaultChartStyle(String defaultChartStyle) {
        this.defaultChartStyle = defaultChartStyle;
    }

    public String getDefaultViewportSizeMinutes() {
        return defaultViewportSizeMinutes;
    }

    public void setDefaultViewportSizeMinutes(String defaultViewportSizeMinutes) {
        this.defaultViewportSizeMinutes = defaultViewportSizeMinutes;
    }

    public String getServerSideDataSetSize() {
        return serverSideDataSetSize;
    }

    public void setServerSideDataSetSize(String serverSideDataSetSize) {
        this.serverSideDataSetSize = serverSideDataSetSize;
    }

    public String getZoomPercentage() {
        return zoomPercentage;
    }

    public void setZoomPercentage(String zoomPercentage) {
        this.zoomPercentage = zoomPercentage;
    }

    /**
     * Returns the metric type descriptors
     */
    public MetricTypeDescriptorBean[] getMetricTypeDescriptors() {
        // Same snapshot behaviour as the view list: a fresh array, empty when nothing was added.
        return metricTypeDescriptors.toArray(new MetricTypeDescriptorBean[]{});
    }

    public boolean addMetricTypeDescriptor(MetricTypeDescriptorBean desc) {
        return metricTypeDescriptors.add(desc);
    }

    public boolean removeMetricTypeDescriptor(MetricTypeDescriptorBean desc) {
        // Removes one equal entry at most, so a duplicate added twice needs two calls.
        return metricTypeDescriptors.remove(desc);
    }


    /**
     * Returns the metric instance descriptors
     */
    public MetricInstanceDescriptorBean[] getMetricInstanceDescriptors() {
        // A new array each call, so callers may modify it freely.
        return metricInstanceDescriptors.toArray(new MetricInstanceDescriptorBean[]{});
    }

    public boolean addMetricInstanceDescriptorBean(MetricInstanceDescriptorBean desc) {
        return metricInstanceDescriptors.add(desc);
    }

    public boolean removeMetricInstanceDescriptorBean(MetricInstanceDescriptorBean desc) {
        return metricInstanceDescriptors.remove(desc);
    }
}
