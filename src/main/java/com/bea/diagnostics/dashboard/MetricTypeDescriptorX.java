package com.bea.diagnostics.dashboard;

/**
 * A metric type as the registry keeps it: with a type id and the references to it.
 */
public interface MetricTypeDescriptorX extends MetricTypeDescriptor
{
    long getTypeID();

    void addReference(Object ref);

    void removeReference(Object ref);

    /**
     * Loads the instance of this type on the given server and instance for the consumer.
     */
    AbstractDataProvider load(String serverName, String instanceName, ConsumerInfo info);
}
