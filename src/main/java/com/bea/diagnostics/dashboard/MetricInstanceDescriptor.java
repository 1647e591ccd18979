package com.bea.diagnostics.dashboard;

/**
 * A pointer to a MetricTypeDescriptor that adds unique characteristics
 * such as server and instance.
 */
public interface MetricInstanceDescriptor extends MetricTypeDescriptor
{

    abstract public String getServerName();

    abstract public String getInstanceName();

    /**
     * MetricInstanceDescriptorImpl treats a value of zero or less as unassigned, and equals then
     * compares by names instead.
     */
    abstract public long getInstanceID();
    
    /**
     * MetricInstanceDescriptorImpl asks the consumer first, and it can return null when no
     * provider is available.
     */
    abstract public AbstractDataProvider load(ConsumerInfo consumer);

    /**
     * Create a reference to this descriptor.
     * 
     * @param dataModel
     *            The model that controls the descriptor
     * @param ref
     *            The reference to attach to the descriptor
     * @return The id of the attached reference
     */
    abstract public long createReference(ChartPanelDataModel dataModel,
            Object ref);

    /**
     * Remove a reference to this descriptor from the data model specified.
     * 
     * @param dataModel
     *            The model that controls the descriptor
     * @param ref
     *            The reference to remove
     */
    abstract public void deleteReference(ChartPanelDataModel dataModel,
            Object ref);
    
}
