/*
 * Builds chart data series from stored graph preferences or from metric instance descriptors. The
 * preference-based entry point resolves a descriptor, either by registry identifier or, when that
 * identifier is zero, through the pre-9.2 conversion. It writes the resolved instance ID back onto
 * the preference, then hands the descriptor to the descriptor-based overload, which picks a series
 * type and default name for the typed overload to instantiate. Elapsed-time preferences skip the
 * registry and build their descriptor inline. A parallel pair of methods builds abstract data
 * providers, but only for plain JMX metrics.
 */
package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.dashboard.ChartPanelDataModel;
import com.bea.diagnostics.dashboard.ConsumerInfo;
import com.bea.diagnostics.dashboard.CustomMetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.EventMetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.EventMetricInstanceDescriptorImpl;
import com.bea.diagnostics.dashboard.MetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.MetricRegistry;
import com.bea.diagnostics.dashboard.preference.ElapsedTimeGraphPrefBean;
import com.bea.diagnostics.dashboard.preference.GraphPrefBean;
import com.bea.diagnostics.dashboard.preference.MetricGraphPrefBean;
import com.bea.diagnostics.util.TextUtil;

/**
 * Factory for diagnostic data series
 */
public class WLSDiagnosticDataSeriesFactory {


    /**
     * Create a WLSDiagnosticDataSeries from GraphPrefBean
     *
     * @param model MetricRegistry provider
     */
    static public final WLSDiagnosticDataSeries createSeries(
        ChartPanelDataModel model, GraphPrefBean pref
    ) throws Exception {

        // Stays null when a metric preference resolves to no descriptor, so callers must accept a
        // null result.
        WLSDiagnosticDataSeries series = null;
        if (pref instanceof ElapsedTimeGraphPrefBean) {
            ElapsedTimeGraphPrefBean elPref = (ElapsedTimeGraphPrefBean) pref;
            // The default name is scope, two spaces, method, "@", server; scope "S", method "m"
            // and server "s1" give "S  m@s1".
            series =
                new WLSMethodElapsedTimeSeries(
                    elPref.getScope() + "  " +
                    elPref.getMethodName() + "@" +
                    elPref.getServerName(),
                    new EventMetricInstanceDescriptorImpl(
                        elPref.getServerName(),
                        elPref.getClassName(),
                        elPref.getMethodName(),
                        elPref.getSignature(),
                        elPref.getScope()
                    )
                );
        } else if (pref instanceof MetricGraphPrefBean) {
            MetricGraphPrefBean mPref = (MetricGraphPrefBean) pref;


            MetricInstanceDescriptor metricDesc = null;


            // A non-zero identifier points straight at a registry entry; zero means the preference
            // holds only server, instance and attribute names, which the conversion uses to find
            // or create a descriptor.
            if (mPref.getMetricRegistryIdentifier() != 0) {
              metricDesc = model.getMetricRegistry().
                   getMetricInstance(mPref.getMetricRegistryIdentifier());
            }
            else {
              // The conversion is an inner class, so it needs an enclosing MetricRegistry
              // instance, hence the qualified new.
              MetricRegistry.Pre_9_2_Conversion p92 = model.getMetricRegistry().new Pre_9_2_Conversion();
              metricDesc = p92.findOrCreateReferencedMetricInstanceDescriptor(
                    mPref.getServerName(), null,
                    mPref.getInstanceName(), mPref.getAttributeName());
            }

            if (metricDesc != null) {
              // This mutates the caller's preference, so later calls with the same bean take the
              // direct-lookup branch.
              mPref.setMetricRegistryIdentifier(metricDesc.getInstanceID());

              series = createSeries(metricDesc);
            }

        } else {
            // Reached by any preference that is neither subtype; a null pref also lands here, and
            // toString then throws NullPointerException.
            throw new Exception(TextUtil.getDashboardTextFormatter().getInvalidPreferencesObjectText( pref.toString() ) );
        }

        if (series != null) {
            // A preference name replaces the generated one, while the Y scale is applied whenever
            // a series was built.
            if (pref.getName() != null) {
                series.setSeriesName(pref.getName());
            }
            series.setScale(pref.getYScale());
        }

        return series;
    }


     /**
      * Chooses the series type and default name from the descriptor's runtime type. Event
      * descriptors are named "scope  method" and must be the Impl class, since they are cast to
      * it. All others are named "attribute@server", for example "Count@s1".
      */
     static public final WLSDiagnosticDataSeries createSeries(
        MetricInstanceDescriptor metricDesc)
        throws Exception {

        WLSDiagnosticDataSeries series = null;

        if ( metricDesc instanceof EventMetricInstanceDescriptor ) {
            EventMetricInstanceDescriptorImpl  eDesc = (EventMetricInstanceDescriptorImpl)metricDesc;
            series = createSeries(
                WLSDiagnosticDataSeries.EVENT_METHOD_ELAPSEDTIME_TIME_SERIES,
                "" + eDesc.getInstrumentationScope() + "  " + eDesc.getMethodName(),
                metricDesc);
        }
        else if ( metricDesc instanceof CustomMetricInstanceDescriptor ) {
            series = createSeries(
                WLSDiagnosticDataSeries.CUSTOM_METRIC_TIME_SERIES,
                metricDesc.getAttributeName() + "@" + metricDesc.getServerName(),
                metricDesc);
        }
        else {
            series = createSeries(
                 WLSDiagnosticDataSeries.JMX_TIME_SERIES,
                 metricDesc.getAttributeName() + "@" + metricDesc.getServerName(),
                 metricDesc);
        }

        return series;
    }


    /**
     * Create a WLSDiagnosticSeries of the given type
     * (1 = JMX polling, 2 = method elapsed time, 3 = custom metric).
     */
    static public final WLSDiagnosticDataSeries createSeries(
        int type,
        String name,
        MetricInstanceDescriptor metricDesc
    )
        throws Exception {


        AbstractWLSDiagnosticDataSeries series = null;

        // The custom case casts the descriptor, so passing that type with a non-custom descriptor
        // throws ClassCastException; unlisted types throw IllegalArgumentException.
        switch (type) {
            case WLSDiagnosticDataSeries.JMX_TIME_SERIES:
                series = new WLSJMXPollingSeries(name, metricDesc);
                break;
            case WLSDiagnosticDataSeries.EVENT_METHOD_ELAPSEDTIME_TIME_SERIES:
                series = new WLSMethodElapsedTimeSeries(name, metricDesc);
                break;
            case WLSDiagnosticDataSeries.CUSTOM_METRIC_TIME_SERIES:
                series = new CustomMetricSeries(name, (CustomMetricInstanceDescriptor) metricDesc);
                break;
            default:
                throw new IllegalArgumentException(TextUtil.getDashboardTextFormatter().getUnsupportedSeriesTypeExcp( type ) );
        }
         return series;
    }




    /**
     * Creates a data provider for plain metric descriptors; event and
     * custom metric descriptors yield null.
     */
    static public final WLSDiagnosticDataSeries createAbstractDataProvider(
        MetricInstanceDescriptor metricDesc
        ,ConsumerInfo consumerInfo


        )
        throws Exception {

        WLSDiagnosticDataSeries series = null;

        if ( metricDesc instanceof EventMetricInstanceDescriptor ) {

        }
        else if ( metricDesc instanceof CustomMetricInstanceDescriptor ) {

        }
        else {
            // The only branch that produces a provider, named "attribute@server" like the JMX
            // series.
            series = createAbstractDataProvider(
                 WLSDiagnosticDataSeries.JMX_TIME_SERIES,
                 metricDesc.getAttributeName() + "@" + metricDesc.getServerName(),
                 metricDesc,
                 consumerInfo);
        }

        return series;
    }


    static public final WLSDiagnosticDataSeries createAbstractDataProvider(
        int type,
        String name,
        MetricInstanceDescriptor metricDesc
        ,ConsumerInfo consumerInfo


    )
        throws Exception {


        MBeanMetricSeriesADPImpl series = null;

        // Only the JMX type builds a provider; the event and custom types return null instead of
        // throwing, unlike the series factory, and only unknown types throw.
        switch (type) {
            case WLSDiagnosticDataSeries.JMX_TIME_SERIES:
                series = new MBeanMetricSeriesADPImpl(name, metricDesc, consumerInfo );
                break;
            case WLSDiagnosticDataSeries.EVENT_METHOD_ELAPSEDTIME_TIME_SERIES:
                break;
            case WLSDiagnosticDataSeries.CUSTOM_METRIC_TIME_SERIES:
                break;
            default:
                throw new IllegalArgumentException(TextUtil.getDashboardTextFormatter().getUnsupportedSeriesTypeExcp( type ) );
        }
         return series;
    }

    /**
     * Every member is static, so the private constructor keeps the factory from being
     * instantiated.
     */
    private WLSDiagnosticDataSeriesFactory() {
    }
}
