package com.bea.diagnostics.dashboard;

import java.util.ArrayList;

/**
 * A metric type: a type name and an attribute, kept in the metric registry under a type id. A raw
 * metric type can stand as a leaf of a custom metric expression, where it reads as its attribute
 * name.
 */
public class MetricTypeDescriptorImpl implements MetricTypeDescriptorX,
        CustomMetricTypeDescriptor
{
    static final long serialVersionUID = 1L;

    private String typeName;
    private String attributeName;
    private boolean custom;

    // given by the registry
    private long typeID;

    // references to this type
    private transient ArrayList references;

    MetricTypeDescriptorImpl(String typeName, String attributeName, boolean custom)
    {
        this.typeName = typeName;
        this.attributeName = attributeName;
        this.custom = custom;
    }

    public long getTypeID()
    {
        return typeID;
    }

    void setTypeID(long typeID)
    {
        this.typeID = typeID;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public String getAttributeName()
    {
        return attributeName;
    }

    public void setAttributeName(String attributeName)
    {
        this.attributeName = attributeName;
    }

    public boolean isCustom()
    {
        return custom;
    }

    /**
     * A raw metric is defined through no other metric.
     */
    public boolean isRecursive(String typeName)
    {
        return false;
    }

    public String getExpressionAsString()
    {
        return attributeName;
    }

    public synchronized void addReference(Object ref)
    {
        if (references == null)
        {
            references = new ArrayList();
        }
        references.add(ref);
    }

    public synchronized void removeReference(Object ref)
    {
        if (references != null)
        {
            references.remove(ref);
        }
    }

    public MetricTypeDescriptor replicate()
    {
        try
        {
            return (MetricTypeDescriptor)clone();
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Loads the registered instance of this type with those names, or a new one, for the consumer.
     */
    public AbstractDataProvider load(String serverName, String instanceName,
            ConsumerInfo info)
    {
        MetricInstanceDescriptor instance = info.getChartPanel().getMetricRegistry()
                .getReferencedInstanceMetricByName(serverName, getTypeName(),
                        getAttributeName(), instanceName);

        if (instance == null)
        {
            instance = new MetricInstanceDescriptorImpl(this, serverName, instanceName);
        }

        return instance.load(info);
    }
}
