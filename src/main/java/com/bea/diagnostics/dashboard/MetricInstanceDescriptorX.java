/*
 * Joins the instance and type descriptor contracts, adding hooks that set the instance ID and
 * re-resolve the type descriptor from a data model's registry.
 */
package com.bea.diagnostics.dashboard;

public interface MetricInstanceDescriptorX extends MetricInstanceDescriptor,
        MetricTypeDescriptorX
{
    public MetricTypeDescriptorX getTypeDescriptor();

    public void setInstanceID(long id);

    // -----------------------------------------------------------------------
    // Internal Utility
    // -----------------------------------------------------------------------
    public void resolveType(ChartPanelDataModel dataModel);
}
