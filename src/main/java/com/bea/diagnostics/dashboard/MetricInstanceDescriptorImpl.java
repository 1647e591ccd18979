/*
 * Pairs a server name and instance name with a metric type ID, and forwards type questions such as
 * type and attribute names to a resolved type descriptor. Because that descriptor is transient,
 * resolveType or setTypeID must run against the data model's registry before any delegating method
 * is used. References added here are also passed on to the type descriptor once it is resolved.
 * load prefers a provider from the consumer and otherwise wraps a raw data series registered with
 * the consumer's chart. createReference marks the descriptor dirty, which isSaveRequired then
 * checks.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.dashboard.model.WLSDiagnosticDataSeries;
import com.bea.diagnostics.dashboard.model.WLSDiagnosticDataSeriesFactory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A pointer to a MetricTypeDescriptor that adds unique characteristics such as
 * server and instance.
 */
public class MetricInstanceDescriptorImpl implements
        MetricInstanceDescriptorX
{
    /**
     * When serialized, only id, serverName, instanceName and metricTypeID are kept; def,
     * consumerInfo, dirty and references come back null, false or empty.
     */
    static final long serialVersionUID = 1234L;

    // type descriptor, resolved from metricTypeID
    private transient MetricTypeDescriptorX def;
    
    // markup identifying the server related to this metric instance
    private String serverName;
    // markup identifying the servers instance represented by this metric
    private String instanceName;
    
    // consumer information
    private transient ConsumerInfo consumerInfo; 
    
    // instance id; compared first in equals when set
    private long id;
    
    // set when a reference is created
    private transient boolean dirty;
    
    // references to this descriptor
    private transient ArrayList references;
    
    // reference to MetricTypeDescriptor type by typeID. 
    private long metricTypeID;
    
    /**
     * Leaves def null and metricTypeID at 0, so setTypeID or resolveType must follow before
     * getTypeName, equals or any other delegating call.
     */
    public MetricInstanceDescriptorImpl()
    {
    }

    MetricInstanceDescriptorImpl(MetricTypeDescriptorX def, 
            String serverName, 
            String instanceName)
    {
        this.def = def;
        this.serverName = serverName;
        this.instanceName = instanceName;
        // The type ID is copied from def so that a later resolveType looks the type up by this
        // same ID; a null def throws NullPointerException here.
        this.metricTypeID = def.getTypeID();  
    }

    boolean isDirty()
    {
        return dirty;
    }

    void setDirty(boolean updated)
    {
        this.dirty = updated;
    }

    public long getInstanceID()
    {
        return id;
    }

    public void setInstanceID(long id)
    {
        this.id = id;
    }

    public long getReferenceCount()
    {
        // Returns 0 both before any reference is added and after all have been removed.
        return references != null ? references.size() : 0;
    }

    /**
     * Add a reference to the descriptor.
     */
    public synchronized void addReference(Object ref)
    {
        // The list is created on first add, which is why getReferences returns null until then.
        if (references == null)
        {
            references = new ArrayList();
        }

        references.add(ref);

        // With def still unresolved, the reference is kept only locally; a later resolveType does
        // not replay it onto the type.
        if (def != null)
        {
            def.addReference(ref);
        }
    }

    /**
     * Get a copy of all references to this descriptor, or null if none
     * were added.
     */
    public synchronized Collection getReferences()
    {
        // Returns a shallow copy so callers such as isSaveRequired can iterate without holding the
        // lock while other threads add or remove.
        return references != null ? (ArrayList)references.clone() : null;
    }

    /**
     * Remove a single reference from the descriptor
     */
    public synchronized void removeReference(Object ref)
    {
        if (references != null)
        {
            // ArrayList.remove drops only the first equal entry, so a reference added twice needs
            // two removals.
            references.remove(ref);
        }

        if (def != null)
        {
            def.removeReference(ref);
        }
    }

    public long getTypeID() 
    {
        return metricTypeID;
    }

    public void setTypeID(ChartPanelDataModel dataModel, long id)
    {
        // dataModel must be non-null, since the type is re-resolved from its registry straight
        // away.
        this.metricTypeID = id;
        
        // resolve the associated MetricTypeDescriptor from the registry
        resolveType(dataModel);       
    }
    
    public MetricTypeDescriptorX getTypeDescriptor()
    {
        return def;
    }

    public String getServerName()
    {
        return serverName;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    // -----------------------------------------------------------------------
    // 
    // Delegation to the type descriptor.
    //
    // -----------------------------------------------------------------------
    public String getTypeName()
    {
        // These delegating methods throw NullPointerException while def is unresolved.
        return def.getTypeName();
    }
    
    public String getAttributeName()
    {
        return def.getAttributeName();
    }
    
    public boolean isRecursive(String leaf)
    {
        return def.isRecursive(leaf);
    }
    
    public void setAttributeName(String attributeName)
    {
        ( (MetricTypeDescriptorImpl)def).setAttributeName(attributeName);
    }

    public final boolean isCustom()
    {
        return def.isCustom();
    }

    public MetricTypeDescriptor replicate()
    {
        try
        {
            // Object.clone copies shallowly, so the copy shares the same references list and type
            // descriptor; any exception is rethrown as a RuntimeException.
            return (MetricInstanceDescriptor)clone();
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    public AbstractDataProvider load(String serverName, 
            String instanceName, 
            ConsumerInfo consumerInfo)
    {
        // Uses the caller's server and instance names, not this descriptor's own fields.
        return this.def.load(serverName, instanceName, consumerInfo);
    }

    public AbstractDataProvider load(ConsumerInfo consumerInfo)
    {
        // The consumer's own provider wins; a raw series is built only when it returns null, and
        // the result stays null if the factory returns null too.
        AbstractDataProvider provider = consumerInfo.load(this);
        
        if (provider == null)
        {
            try
            {
                WLSDiagnosticDataSeries rmswrapper = 
                    WLSDiagnosticDataSeriesFactory
                        .createAbstractDataProvider(this, consumerInfo);
                if (rmswrapper != null)
                {
                    // Creating the wrapper registers the series with the chart, so getWLDFChart
                    // must return a non-null chart.
                    provider = new RawMetricDataProviderWrapper
                    (
                        rmswrapper,
                        consumerInfo.getWLDFChart()
                    );
                }
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        }
        
        return provider;
    }

    public long createReference(ChartPanelDataModel dataModel, Object liveRef)
    {
        // The descriptor is marked dirty before the registry call, so it stays dirty even if that
        // call throws.
        setDirty(true);
        return dataModel.getMetricRegistry().createInstanceReference(this, liveRef);
    }

    public void deleteReference(ChartPanelDataModel dataModel, Object liveRef)
    {
        // The registry entry is found by instance ID, so the ID must already be set; the dirty
        // flag is left unchanged.
        dataModel.getMetricRegistry().deleteInstanceReference(this.getInstanceID(), liveRef);
    }

    /**
     * Compare descriptors. Compare ids when both are set, otherwise compare
     * the key attributes of the metric instance.
     */
    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof MetricInstanceDescriptorImpl))
        {
            return false;
        }

        MetricInstanceDescriptorImpl mdesc = (MetricInstanceDescriptorImpl)other;

        // When both IDs are set, only IDs count: IDs 5 and 7 differ even if every name matches. If
        // either ID is 0, the names decide, which needs a resolved def and non-null names on this
        // side.
        if (this.id > 0 && mdesc.id > 0)
        {
            return this.id == mdesc.id;
        }
        else if (getAttributeName().equals(mdesc.getAttributeName()) &&
                getTypeName().equals(mdesc.getTypeName()) &&
                getServerName().equals(mdesc.getServerName()) &&
                getInstanceName().equals(mdesc.getInstanceName()) )
        {
            return true;
        }

        return false;
    }

    /**
     * Hashes the server and instance names, which descriptors equal by ID or by names share.
     */
    @Override
    public int hashCode()
    {
        // Objects.hash accepts null names, so this does not throw where equals would.
        return java.util.Objects.hash(getServerName(), getInstanceName());
    }

    /**
     * Determine if dirty state requires a save of the descriptor.
     * This is true when the saved object is a custom metric
     * or is associated with a custom metric or a custom view.
     */
    public boolean isSaveRequired()
    {
        // dirty is false by default and after deserialization, so only a descriptor passed through
        // createReference or setDirty(true) can need saving.
        if (dirty)
        {
            if (this instanceof CustomMetricTypeDescriptorX)
            {
                return true;
            }

            // Iterates a copy, so the lock is not held during the loop.
            Collection references = getReferences();
            if (references != null)
            {
                for (Object ref : references)
                {
                    if (ref instanceof CustomMetricTypeDescriptorX)
                    {
                        return true;
                    }
                    // A chart reference counts only when its view is custom.
                    if (ref instanceof WLDFChartModel)
                    {
                        if (((WLDFChartModel)ref).isViewCustom())
                        {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public void resolveType(ChartPanelDataModel dataModel)
    {
        // Looks up the type by metricTypeID and casts the result to the extended type interface.
        this.def = (MetricTypeDescriptorX)
        dataModel.getMetricRegistry().getMetricType(this.metricTypeID);
    }

    /**
     * Adapter that forwards every call to a raw data series, except that construction adds the
     * series to the chart and unload removes it again.
     */
    class RawMetricDataProviderWrapper implements AbstractDataProvider
    {
        WLSDiagnosticDataSeries rawMetric;
        WLDFChartModel chart;

        RawMetricDataProviderWrapper(WLSDiagnosticDataSeries rawMetric,
                WLDFChartModel chart)
        {
            this.rawMetric = rawMetric;
            this.chart = chart;
            chart.addRawMetric(rawMetric);
        }

        public MetricInstanceDescriptor getMetricData()
        {
            // Returns the series' own chart metric, which need not be this enclosing descriptor.
            return rawMetric.getChartMetric();
        }

        public MetricPoint getValue(int index)
        {
            return rawMetric.getValue(index);
        }

        public PointSet reevaluatePoints(double seconds, int unitspersecond)
        {
            return rawMetric.reevaluatePoints(seconds, unitspersecond);
        }
        
        public String getDisplayName()
        {
            return rawMetric.getSeriesName();
        }

        public PointSet getValues(double startpt, double endpt, int unitspersecond)
        {
            return rawMetric.getValues(startpt, endpt, unitspersecond);
        }

        public MetricPoint getValueBefore(double seconds, int unitspersecond)
        {
            return rawMetric.getValueBefore(seconds, unitspersecond);
        }

        public void addSampleUpdateListener(WLDFChangeListener listener,
        Object target)
        {
            rawMetric.addSampleUpdateListener(listener, target);
        }

        public void removeSampleUpdateListener(WLDFChangeListener listener)
        {
            rawMetric.removeSampleUpdateListener(listener);
        }

        public void addDefinitonChangeListener(
        WLDFChangeListener listener, Object target)
        {
            rawMetric.addDefinitonChangeListener(listener, target);
        }

        public void removeDefinitonChangeListener(
        WLDFChangeListener listener)
        {
            rawMetric.removeDefinitonChangeListener(listener);
        }

        public void unload()
        {
            // Detaches the series from the chart before unloading it, undoing the constructor's
            // addRawMetric.
            this.chart.removeRawMetric(this.rawMetric);
           rawMetric.unload();
        }
    }

}
