/*
 * Describes one instrumentation event metric by class, method, method signature, instrumentation
 * scope and context ID, plus a server name. The fields can be filled by constructors, by setters,
 * or from a result row read at fixed positions. load builds a data series for this descriptor
 * through WLSDiagnosticDataSeriesFactory, registers it with the chart panel's diagnostic data
 * poller for the consumer's chart, and returns it as the provider. Type name, attribute name,
 * instance name, recursion, replication and references return fixed values that no instance state
 * affects. Equality and hashing use the five identity fields and ignore the server name.
 */
package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.dashboard.model.WLSDiagnosticDataSeries;
import com.bea.diagnostics.dashboard.model.WLSDiagnosticDataSeriesFactory;
import com.bea.diagnostics.dashboard.preference.ElapsedTimeGraphPrefBean;
import com.bea.diagnostics.dashboard.preference.GraphPrefBean;

/**
 * Describes an instrumentation event metric identified by server, class,
 * method, signature, instrumentation scope and context.
 */
public class EventMetricInstanceDescriptorImpl implements EventMetricInstanceDescriptor
{

    static final long serialVersionUID = 512502370162123878L;

    /**
     * Fixed index 18, the same for every instance; it pairs with the fixed column name from
     * getPayloadColumnName.
     */
    public int getPayloadColumnIndex()
    {
        return 18;
    }

    /**
     * Set by constructors and setServerName and copied into the preference bean, but not compared
     * in equals or hashCode.
     */
    private String serverName;


    public String getTypeName()
    {
        return null;
    }

    public boolean isCustom()
    {
        return false;
    }

    public String getAttributeName()
    {
        return null;
    }

    public String getInstanceName()
    {
        return null;
    }

    public boolean isRecursive(String typeName)
    {
        return false;
    }

    /**
     * The series is created first and registered second, and it is returned only if both steps
     * succeed. Any checked or unchecked failure comes back as a RuntimeException wrapping the
     * cause. info must supply a chart panel that has a diagnostic data poller.
     */
    public AbstractDataProvider load(ConsumerInfo info)
    {
        try
        {
            WLSDiagnosticDataSeries datSeries = WLSDiagnosticDataSeriesFactory.createSeries(this);
            info.getChartPanel().getDiagnosticDataPoller().addDiagnosticDataSeries(info.getWLDFChart(), datSeries);
            return datSeries;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }


    public MetricTypeDescriptor replicate()
    {
        return null;
    }



    /**
     * No reference is recorded, so the id is always 0 and deleteReference has nothing to undo.
     */
    public long createReference(ChartPanelDataModel model, Object ref)
    {
        return 0;
    }

    public void deleteReference(ChartPanelDataModel model, Object ref)
    {

    }

    public long getInstanceID()
    {
        return 0;

    }

    /**
     * start and end are accepted but not stored; only the server URI is kept.
     */
    public EventMetricInstanceDescriptorImpl(String serverURI, long start,
                                              long end)
    {
        this.serverName = serverURI;

    }
    /**
     * Leaves every field null.
     */
    public EventMetricInstanceDescriptorImpl()
    {
    }

    public EventMetricInstanceDescriptorImpl(String serverURI, long start, long end,
                                              String clazz, String method, String sig, String scope)
    {
        this(serverURI, start, end);
        className = clazz;
        methodName = method;
        this.instrumentationScope = scope;
        this.methodSignature = sig;
    }

    /**
     * Passes 0 and Long.MAX_VALUE as the time range, which the chained constructor discards in any
     * case.
     */
    public EventMetricInstanceDescriptorImpl(String serverURI, String clazz, String method,
                                              String sig, String scope)
    {
        this(serverURI, 0, Long.MAX_VALUE, clazz, method, sig, scope);
    }

    /**
     * Same as the five-argument form, but also sets the context ID that equals compares.
     */
    public EventMetricInstanceDescriptorImpl(String serverURI, String clazz, String method,
                                              String sig, String scope, String contextID)
    {
        this(serverURI, 0, Long.MAX_VALUE, clazz, method, sig, scope);
        this.contextID = contextID;
    }


    /**
     * Reads the row by fixed positions: 7 server, 13 class, 14 method, 8 signature, 15 scope, 2
     * context ID. The row needs at least 16 entries, and each of these positions must hold a
     * String or null, or the casts fail.
     */
    public EventMetricInstanceDescriptorImpl(long start, long end,
                                             Object[] row)
    {
        this((String) row[7],
                start, end, (String) row[13],
                (String) row[14], (String) row[8], (String) row[15]);
        contextID = (String) row[2];
    }


    /**
     * row[1] must be a non-null Integer; it becomes the start time, which the chained constructors
     * then ignore.
     */
    public EventMetricInstanceDescriptorImpl(Object[] row)
    {
        this(((Integer) row[1]).longValue(), Long.MAX_VALUE, row);
    }

    private String className = null;
    private String methodName = null;

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getInstrumentationScope() {
            return instrumentationScope;
        }

        public void setInstrumentationScope(String instrumentationScope) {
            this.instrumentationScope = instrumentationScope;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public String getContextID() {
            return contextID;
        }

        public void setContextID(String contextID) {
            this.contextID = contextID;
        }
        public String getMethodSignature() {
            return methodSignature;
        }

        public void setMethodSignature(String methodSignature) {
            this.methodSignature = methodSignature;
        }

        private String instrumentationScope = null;
    private String methodSignature = null;

    private String contextID = null;

    public String getPayloadColumnName()
    {
        return "PAYLOAD";
    }


    public void setServerName(String serverName)
    {
        this.serverName = serverName;
    }

    public String getServerName()
    {
        return this.serverName;
    }


    /**
     * Builds a new bean on each call from server, scope, class, method and signature; the context
     * ID is not carried over.
     */
    public GraphPrefBean getPreference()
    {

        ElapsedTimeGraphPrefBean elapsedTimePref = new ElapsedTimeGraphPrefBean();

        elapsedTimePref.setServerName(getServerName());
        elapsedTimePref.setScope(getInstrumentationScope());
        elapsedTimePref.setClassName(getClassName());
        elapsedTimePref.setMethodName(getMethodName());
        elapsedTimePref.setSignature(getMethodSignature());

        return elapsedTimePref;

    }

    /**
     * Compares class, method, scope, signature and context ID in that order, returning false at
     * the first mismatch. Two nulls match, and a null against a value does not. Two descriptors
     * that differ only in server name are therefore equal.
     */
    public boolean equals(Object o) {

            if (!(o instanceof EventMetricInstanceDescriptorImpl))
              return false;

            EventMetricInstanceDescriptorImpl oInst = (EventMetricInstanceDescriptorImpl)o;

            if (oInst.className != null)
            {
                if (this.className == null)
                    return false;

                if (!oInst.className.equals(this.className))
                  return false;
            }
            else
            {
                if (this.className != null)
                    return false;

            }

            if (oInst.methodName != null)
            {
                if (this.methodName == null)
                    return false;

                if (!oInst.methodName.equals(this.methodName))
                  return false;
            }
            else
            {
                if (this.methodName != null)
                    return false;

            }

            if (oInst.instrumentationScope != null)
            {
                if (this.instrumentationScope == null)
                    return false;

                if (!oInst.instrumentationScope.equals(this.instrumentationScope))
                  return false;
            }
            else
            {
                if (this.instrumentationScope != null)
                    return false;

            }

            if (oInst.methodSignature != null)
            {
                if (this.methodSignature == null)
                    return false;

                if (!oInst.methodSignature.equals(this.methodSignature))
                  return false;
            }
            else
            {
                if (this.methodSignature != null)
                    return false;

            }

            if (oInst.contextID != null)
            {
                if (this.contextID == null)
                    return false;

                if (!oInst.contextID.equals(this.contextID))
                  return false;
            }
            else
            {
                if (this.contextID != null)
                    return false;

            }


            return true;

    }

    /**
     * Hashes the same five fields that equals compares, so equal descriptors share a hash; a null
     * field counts as 0.
     */
    public int hashCode() {
            return java.util.Objects.hash(className, methodName, instrumentationScope,
                    methodSignature, contextID);
    }

}
