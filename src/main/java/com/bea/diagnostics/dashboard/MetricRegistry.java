package com.bea.diagnostics.dashboard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * The metric types and instances of a chart panel. Types are kept by type id and instances by
 * instance id; both count from 1.
 */
public class MetricRegistry
{
    private HashMap types = new HashMap();
    private HashMap instances = new HashMap();
    private long nextTypeID = 1;
    private long nextInstanceID = 1;

    /**
     * Creates a metric type, a custom one with an expression still to be set when custom is true,
     * and registers it under a new type id.
     */
    public synchronized MetricTypeDescriptorImpl createMetricType(String typeName,
            String attributeName, boolean custom)
    {
        MetricTypeDescriptorImpl type = custom
            ? new CustomMetricTypeDescriptorImpl(typeName, attributeName)
            : new MetricTypeDescriptorImpl(typeName, attributeName, false);
        type.setTypeID(nextTypeID++);
        types.put(Long.valueOf(type.getTypeID()), type);
        return type;
    }

    public synchronized MetricTypeDescriptorX getMetricType(long id)
    {
        return (MetricTypeDescriptorX)types.get(Long.valueOf(id));
    }

    public synchronized MetricInstanceDescriptor getMetricInstance(long id)
    {
        return (MetricInstanceDescriptor)instances.get(Long.valueOf(id));
    }

    /**
     * Registers the instance, giving it a new id when it has none, and adds the reference to it.
     * @return the instance id
     */
    public synchronized long createInstanceReference(MetricInstanceDescriptor instance, Object ref)
    {
        MetricInstanceDescriptorImpl registered = register((MetricInstanceDescriptorImpl)instance);
        registered.addReference(ref);
        return registered.getInstanceID();
    }

    /**
     * Removes the reference; an instance with no reference left leaves the registry.
     */
    public synchronized void deleteInstanceReference(long id, Object ref)
    {
        MetricInstanceDescriptorImpl instance =
            (MetricInstanceDescriptorImpl)instances.get(Long.valueOf(id));
        if (instance != null)
        {
            instance.removeReference(ref);
            if (instance.getReferenceCount() == 0)
            {
                instances.remove(Long.valueOf(id));
            }
        }
    }

    /**
     * Returns the registered instance with these names, or null.
     */
    public synchronized MetricInstanceDescriptor getReferencedInstanceMetricByName(String serverName,
            String typeName, String attributeName, String instanceName)
    {
        for (Iterator it = instances.values().iterator(); it.hasNext();)
        {
            MetricInstanceDescriptor instance = (MetricInstanceDescriptor)it.next();
            if (isNamed(instance, typeName, attributeName)
                    && Objects.equals(serverName, instance.getServerName())
                    && Objects.equals(instanceName, instance.getInstanceName()))
            {
                return instance;
            }
        }
        return null;
    }

    /**
     * Whether the metric has the attribute and the type, a null typeName matching any type.
     */
    private static boolean isNamed(MetricTypeDescriptor metric, String typeName, String attributeName)
    {
        return (typeName == null || typeName.equals(metric.getTypeName()))
                && Objects.equals(attributeName, metric.getAttributeName());
    }

    private MetricInstanceDescriptorImpl register(MetricInstanceDescriptorImpl instance)
    {
        if (instance.getInstanceID() <= 0)
        {
            instance.setInstanceID(nextInstanceID++);
        }
        nextInstanceID = Math.max(nextInstanceID, instance.getInstanceID() + 1);
        instances.put(Long.valueOf(instance.getInstanceID()), instance);
        return instance;
    }

    /**
     * Turns the names that preferences saved before metric ids existed into registered metrics.
     */
    public class Pre_9_2_Conversion
    {
        /**
         * Finds the registered instance with these names, a null typeName matching any type. Failing
         * that, registers a new instance of the registered type with that attribute, or of a new
         * raw type when there is none.
         */
        public MetricInstanceDescriptor findOrCreateReferencedMetricInstanceDescriptor(
                String serverName, String typeName, String instanceName, String attributeName)
        {
            synchronized (MetricRegistry.this)
            {
                MetricInstanceDescriptor found = getReferencedInstanceMetricByName(serverName,
                        typeName, attributeName, instanceName);
                if (found != null)
                {
                    return found;
                }

                MetricTypeDescriptorImpl type = null;
                for (Iterator it = types.values().iterator(); it.hasNext() && type == null;)
                {
                    MetricTypeDescriptorImpl candidate = (MetricTypeDescriptorImpl)it.next();
                    if (isNamed(candidate, typeName, attributeName))
                    {
                        type = candidate;
                    }
                }
                if (type == null)
                {
                    type = createMetricType(typeName, attributeName, false);
                }

                MetricInstanceDescriptorImpl instance = type.isCustom()
                    ? new CustomMetricInstanceDescriptorImpl(type, serverName, instanceName)
                    : new MetricInstanceDescriptorImpl(type, serverName, instanceName);
                return register(instance);
            }
        }
    }
}
