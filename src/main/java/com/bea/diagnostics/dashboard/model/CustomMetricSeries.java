/*
 * Chart series for a custom metric whose values come from an expression provider loaded from the
 * metric descriptor, rather than from its own polling. The series listens to its chart model, and
 * each modelUpdated call runs updateSeries. updateSeries loads the expression once a chart model
 * exists, then adds every point the provider hands back for the chart's sampling interval to the
 * inherited polledValues cache. Definition changes reach stateChanged, which reinitializes or
 * renames the series; a sampleRate property change also reinitializes it. Historical reads come
 * only from the cached values, and unload detaches both listeners and drops the provider so the
 * next update starts afresh.
 */
package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.chart.ChartModelListener;
import com.bea.diagnostics.chart.DiagnosticChartDataModel;
import com.bea.diagnostics.chart.DiagnosticDataSeries;
import com.bea.diagnostics.dashboard.AbstractDataProvider;
import com.bea.diagnostics.dashboard.ChartPanelDataModel;
import com.bea.diagnostics.dashboard.ConsumerInfo;
import com.bea.diagnostics.dashboard.CustomMetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.CustomMetricTypeDescriptor;
import com.bea.diagnostics.dashboard.MetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.MetricPoint;
import com.bea.diagnostics.dashboard.PointSet;
import com.bea.diagnostics.dashboard.WLDFChangeListener;
import com.bea.diagnostics.dashboard.WLDFChartModel;
import com.bea.diagnostics.dashboard.chart.model.DashboardChartDataModel;
import com.bea.diagnostics.dashboard.preference.GraphPrefBean;
import com.bea.diagnostics.dashboard.preference.MetricGraphPrefBean;
import com.bea.diagnostics.util.Log;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class CustomMetricSeries extends AbstractWLSDiagnosticDataSeries implements
		WLDFChangeListener, ChartModelListener {

    /**
     * Built by loadExpression from the chart metric. It is null until a chart is available and
     * again after unload, and whether it is set decides whether updateSeries marks the series
     * initialized.
     */
    private AbstractDataProvider expressionProvider;

	/**
	 * Consumer context passed to the provider's load. It is recreated on every loadExpression, so
	 * its initial calculation time is the moment of the latest load.
	 */
	private CustomMetricSeriesConsumerInfo consumerInfo;

	public CustomMetricSeries(CustomMetricInstanceDescriptor descriptor)
            throws Exception
            {
        // Names the series after the descriptor's attribute.
        this(descriptor.getAttributeName(), descriptor);
    }

    public CustomMetricSeries(String seriesName,
            CustomMetricInstanceDescriptor customMetricDescriptor) throws Exception {
        this(seriesName, customMetricDescriptor, null);
    }

	/**
	 * Creates a custom metric series named after the descriptor's attribute.
	 * 
	 * @param customMetricDescriptor
	 * @param consumerInfo - not used.
	 * @throws Exception
	 */
	public CustomMetricSeries( CustomMetricInstanceDescriptor customMetricDescriptor, ConsumerInfo consumerInfo)
	        throws Exception
	{
	    this(customMetricDescriptor.getAttributeName(), customMetricDescriptor, null);
	}

	/**
	 * @param seriesName - name of series
	 * @param customMetricDescriptor - CustomMetricInstanceDescriptor
	 * @param consumerInfo - not used.
	 * @throws Exception
	 */
	public CustomMetricSeries(String seriesName, CustomMetricInstanceDescriptor customMetricDescriptor, ConsumerInfo consumerInfo)
            throws Exception
    {
        // Passes null to the superclass in place of consumer info; the consumer info the provider
        // uses is built later in loadExpression.
        super(seriesName, customMetricDescriptor, null);
    }

    public CustomMetricInstanceDescriptor getDescriptor()
    {
        // Casts the chart metric back to the custom descriptor type given at construction.
        return (CustomMetricInstanceDescriptor) getChartMetric();
    }

	public synchronized Collection getValues()
	{
      return polledValues.getMetricValues();
    }

	public synchronized void setValues(Collection values)
    {
        // Resolves to the superclass initializeSeries(Collection). Neither the private no-argument
        // initializeSeries nor the empty List overload below is involved.
        super.initializeSeries(values);
    }

    public void modelUpdated(DiagnosticChartDataModel model)
    {
        if (Log.isDebugEnabled())
            Log.debug("Model update complete, updating custom metric " + getChartMetric().getAttributeName());
        // Every completed model update polls the provider for new points.
        updateSeries();
    }

    public void propertyChanged(String name, Object oldValue, Object newValue)
    {
        // The name match ignores case. The series reinitializes only if it is already initialized;
        // an uninitialized series reads the current interval on its next update anyway.
        if (name.equalsIgnoreCase("sampleRate") && isInitialized())
        {
            reInitialize();
        }
    }

    public void seriesAdded(DiagnosticDataSeries series)
    {
    }


    public void seriesRemoved(DiagnosticDataSeries series)
    {
        
    }

    public GraphPrefBean getPreference() throws Exception
    {
        // Returns a new default preference bean on each call.
        return new MetricGraphPrefBean();
    }

    /**
     * @see com.bea.diagnostics.dashboard.model.WLSDiagnosticDataSeries#getSeriesType()
     */
    public int getSeriesType()
    {
        return WLSDiagnosticDataSeries.CUSTOM_METRIC_TIME_SERIES;
    }

    /**
     * The sampling interval is taken from the chart this series belongs to.
     * 
     * @return int
     */
    public int getSamplingIntervalMillis()
    {
        // getChart returns null when no chart model is attached, so this throws
        // NullPointerException in that state.
        return getChart().getSampleIntervalMillis();
    }

    protected double[][] getHistoricalValues(long startTime, long endTime) throws Exception {
        // Uses the chart's current sampling interval.
        return getHistoricalValues(startTime, endTime, getSamplingIntervalMillis());
    }

    /**
     * For custom metric series, the historical values are taken from the
     * locally polled values within the requested time range.
     */
    protected double[][] getHistoricalValues(long startTime, long endTime, int interval) throws Exception
    {
        // The interval argument is ignored, and cached values in the range are returned as stored.
        return polledValues.getXYValues(startTime, endTime);
    }

    /**
     * Loads the expression only when no provider exists, then empties the cache so that values
     * from before a reinitialization are not mixed with newly polled ones.
     */
    private void initializeSeries() {
        
        if( expressionProvider == null )
           loadExpression();
        
        
        if (Log.isDebugEnabled()) {
            Log.debug("initializing custom metric series values for " 
                    + getDisplayName() + " in chart " + getChart().getDisplayName());
        }
        
        if( polledValues.size() > 0 )
            polledValues.clear();
        
    }
    
    /**
     * Prefixes the message with the series name and, when a chart is attached, the chart name.
     */
    private void debug(String msg ) {
        
        String name = getDisplayName();
        
        if( getChart() != null )
            name += "[" + getChart().getDisplayName() + "]: ";
            
        Log.debug( name + msg);
    }
    
    /**
    *   Poll for new metric values in our custom metric expression.
    */
   @Override
public void updateSeries()
    {
       
       synchronized(this) {
           DashboardChartDataModel chartModel = getChartModel();
           
           // Initialization waits for a chart model, since loadExpression does nothing without a
           // chart; the series counts as initialized only once the expression is loaded.
           if( !isInitialized() && chartModel != null ) {
                   initializeSeries();
                   setInitialized(expressionProvider != null);
           }
           
           
           
           // Points are added only after the chart model reports all raw metrics initialized.
           // Until then an update adds nothing, and a later modelUpdated retries.
           if( isInitialized() && chartModel != null && chartModel.allRawMetricsInitialized() ) {
               
               
               int samplingRate = getSamplingIntervalMillis();
               
               MetricPoint currentPoint;
               CustomMetricValue currentValue;
               Date currentDate;
               int addedPoints = 0;
               
               // Calls getValue with the sampling interval until it returns null, so one update
               // may add zero or many points. Each point is added in the order the provider
               // returns it.
               while ((currentPoint = expressionProvider.getValue(samplingRate)) != null ) {
                   
                   currentValue = new CustomMetricValue(currentPoint);
                   
                   if( Log.isDebugEnabled() ) {
                       // The point's X value is converted to a long and shown as a Date for the
                       // debug line.
                       currentDate = new Date((long)currentPoint.getX());
                       debug("adding value [" + currentDate.toString() + ", "
                               + currentPoint.getY() + "]");
                   }
                   
                   addMetricValue( currentValue );
                   addedPoints++;

               }
               
               if( Log.isDebugEnabled() )
                   debug("*Added " + addedPoints + " points.");
           }
       }
       
    }


    public long getEarliestAvailableTimestamp()
    {
        // -1 signals that the cache is empty.
        long earliestAvailable = -1;
        synchronized(this) {
            if( polledValues.size() > 0 ) {
                // The size check and the read of the first value both happen under the series
                // lock.
                earliestAvailable = getFirstValue().getTimestamp();
            }
        }
        return earliestAvailable;
    }


    public void setEarliestAvailableTimestamp(long earliestTimeStamp)
    {
        // no-op
    }


    public boolean isRawMetric() {
        return false;
    }
    
    /**
     * Returns null when no chart model is attached. loadExpression, the consumer info getters and
     * getSamplingIntervalMillis all rely on this method.
     */
    public WLDFChartModel getChart() {
        if( getChartModel() != null ) {
            return getChartModel().getWLDFChart();
        } else
            return null;
    }

    public ConsumerInfo getConsumerInfo() {
        return consumerInfo;
    }
    
    public void loadExpression() {
        
        if( getChart() != null ) {
            // Each load stamps a new consumer info with the current clock as its initial
            // calculation time.
            consumerInfo 
            = new CustomMetricSeriesConsumerInfo( System.currentTimeMillis() );
        
            if (Log.isDebugEnabled())
                Log.debug("CMS: Series " + 
                    getDisplayName() + " using start time of " + new Date(consumerInfo.getInitialCalculationTime()));

            expressionProvider = getChartMetric().load(consumerInfo);
            
           // Registering here is what routes definition changes to stateChanged.
           expressionProvider.addDefinitonChangeListener(this, null);
            
        }
    }
    
    /**
     * Detaches from both the chart model and the provider. The provider is nulled and the series
     * marked uninitialized so a later update loads a fresh one.
     */
    @Override
	public void unload() {
        if( getChartModel() != null )
            getChartModel().removeChartModelListener(this);
        if( expressionProvider != null ) {
            expressionProvider.removeDefinitonChangeListener(this);
            expressionProvider.unload();
            expressionProvider = null;
        }
        setInitialized(false);
    }
    
    
    /* 
     * Reacts to changes of the metric definition: a structure change
     * reinitializes the series, a name change renames it.
     */
    public void stateChanged(Object source, Object changeEvent) {

        // Casts every change event to DefintionChangeEvent; an event of any other type throws
        // ClassCastException.
        CustomMetricTypeDescriptor.DefintionChangeEvent event = (CustomMetricTypeDescriptor.DefintionChangeEvent) changeEvent;
        
        // Reinitializing keeps the existing provider, because initializeSeries loads only when it
        // is null. The name lookup below therefore still has a provider when one event carries
        // both flags.
        if( event.isStructureChange() )
            reInitialize();
        
        if( event.isNameChange() ) {
            // Reads the new name from the provider's metric data.
            setSeriesName(((CustomMetricInstanceDescriptor)expressionProvider.getMetricData()).getAttributeName());
        }
        
    }
    
    private void reInitialize() {
        synchronized(this) {
            // Clearing the flag makes the following updateSeries run initializeSeries, which
            // empties the cache before repolling. The reentrant lock is held across both steps, so
            // no other update can interleave.
            setInitialized(false);
            updateSeries();
        }
    }

    /**
     * Debugging method for displaying the metric details for a modified series
     * @param chartModel chart of the series, may be null
     * @param pointSet updated metric values for series
     */
   static void displayMetricValues(WLDFChartModel  chartModel, 
   									long timestamp, 
   										String seriesName, PointSet pointSet) {
       // Debug helper that adds the chart name to the header only when a chart is given.
       if (chartModel != null) 
           Log.debug("Chart "
                       + chartModel.getDisplayName() + ": updates for series "
                       + seriesName + " at time [" + new Date(timestamp) + "]:");               
       else
           Log.debug("Updates for series "
                   + seriesName + " at time [" + new Date(timestamp) + "]:");
       
       displayMetricValues( pointSet );
   }
   
   static void displayMetricValues(PointSet pointSet) {
        // Logs each point with its index, timestamp and value, then the total count.
        for (int i = 0; i < pointSet.getSize(); i++) {
            MetricPoint p = pointSet.getPoint(i);
            Log.debug("\tPoint " + i + ": [" + new Date((long)p.getX()) + ", "
                    + p.getY() + "]");
        }
        Log.debug("\t" + pointSet.getSize() + " total points in set");        
    }
   
   public void setChartModel(DashboardChartDataModel chartModel) {
       
       // Always unregisters from the current model, but registers with and stores the new one only
       // when it is non-null. Passing null therefore leaves the old model stored while detached
       // from it.
       if( getChartModel() != null ) 
           getChartModel().removeChartModelListener(this);
       if( chartModel != null ) {
           chartModel.addChartModelListener(this);
           super.setChartModel(chartModel);
       }
       
   }
   
   public void insertMetricValues(Collection values) {
       // no-op for custom metrics
   }
   
   /**
    * Consumer context bound to the enclosing series. The chart-dependent getters read the series'
    * chart at call time and return null or -1 when no chart is attached.
    */
   private class CustomMetricSeriesConsumerInfo implements ConsumerInfo
   {
       
       /**
        * Leaves startTime at 0.
        */
       CustomMetricSeriesConsumerInfo()
        {
            
        }
        
        CustomMetricSeriesConsumerInfo(long startTime)
        {
            this.startTime = startTime;
        }

       public ChartPanelDataModel getChartPanel()
        {
            if (CustomMetricSeries.this.getChart() != null)
                return CustomMetricSeries.this.getChart()
                        .getChartPanelDataModel();
            else
                return null;
       }

       public int getSamplePeriod()
        {
            if (CustomMetricSeries.this.getChart() != null)
                return CustomMetricSeries.this.getChart().getSampleIntervalMillis();
            else
                return -1;
       }
       
       private long startTime;

       public WLDFChartModel getWLDFChart()
        {
            return CustomMetricSeries.this.getChart();
        }

       public AbstractDataProvider load(MetricInstanceDescriptor instance)
        {
            // Always returns null.
            return null;
        }

       public long getInitialCalculationTime()
        {
            return startTime;
        }
   
    }

    /**
     * Empty overload taking a List. A call whose argument is statically a List selects this
     * overload and does nothing, whereas setValues reaches the superclass Collection version.
     */
    public void initializeSeries(List polledValues) {
        
    }

}
