/*
 * Base for data series that keep polled metric samples in a SeriesCache and hand them to charts.
 * addMetricValue and addMetricValues append to the cache while holding this object's lock and then
 * notify two listener maps; readers take the same lock while copying x and y arrays out of the
 * cache. Y values are multiplied by the scale factor as they are returned by several readers.
 * Historical ranges go to an optional HistoricalDataProvider, and getValue walks the cache with
 * one lazily created iterator that initializeSeries throws away.
 */
package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.chart.DiagnosticDataSeries;
import com.bea.diagnostics.chart.DiagnosticDataSeriesEvent;
import com.bea.diagnostics.chart.DiagnosticDataSeriesListener;
import com.bea.diagnostics.common.MetricInfo;
import com.bea.diagnostics.common.MetricValue;
import com.bea.diagnostics.dashboard.ChartUtil;
import com.bea.diagnostics.dashboard.MetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.MetricPoint;
import com.bea.diagnostics.dashboard.PointSet;
import com.bea.diagnostics.dashboard.PointSetImpl;
import com.bea.diagnostics.dashboard.ServletMBeanServerConnection;
import com.bea.diagnostics.dashboard.WLDFChangeListener;
import com.bea.diagnostics.dashboard.chart.model.DashboardChartDataModel;
import com.bea.diagnostics.util.Log;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class  AbstractWLSDiagnosticDataSeries implements WLSDiagnosticDataSeries {
  private DashboardChartDataModel chartModel;
  /**
   * Keyed by listener, so registering the same listener again replaces its user object instead of
   * adding a second entry; the same holds for adpListeners.
   */
  private HashMap listeners = new HashMap();
  private HashMap adpListeners = new HashMap();
  protected SeriesCache polledValues = null;
  private String seriesName="";
  private int seriesType=JMX_TIME_SERIES;
  private int seriesIdentifier=0;
  /**
   * A scale of 1.0, zero or any negative value leaves y values unscaled; see isScalingRequired.
   */
  private double scale=1.0;

  /**
   * Coordinate actual metric to be collected
   */
  protected MetricInstanceDescriptor chartMetric = null;

  /**
   * used for data collection
   */
  protected ServletMBeanServerConnection wldfConnection;
  /**
   * Stays -1 until setEarliestAvailableTimestamp is called; cloneSeries copies it to the new
   * series.
   */
  private long earliestAvailableTimestamp = -1;
  /**
   * Built once by getMetricInfo from the chart metric and kept, so a later setChartMetric does not
   * change it.
   */
  private MetricInfo metricInfo = null;
  private boolean initialized = false;

  private HistoricalDataProvider historicalDataProvider;
  /**
   * Cursor used by getValue; created on its first call and disposed and reset by initializeSeries.
   */
  private SeriesCacheIterator polledValuesIterator = null;

  /**
   * Registers a listener notified on sample updates.
   */
  public void addSampleUpdateListener(WLDFChangeListener listener, Object userObject){
    adpListeners.put(listener,new AbstractWLSDiagnosticDataSeries.ADPListenerElement(listener,userObject));

  }
  public void removeSampleUpdateListener(WLDFChangeListener listener){
    adpListeners.remove(listener);
  }

  public MetricInstanceDescriptor getMetricData(){
    return getChartMetric();
  }

  /**
   * The index is not consulted: each call returns the next cached value from the shared cursor,
   * wrapped as a CustomMetricValue, or null when the cursor is exhausted or yields null.
   */
  public MetricPoint getValue(int index) {
    CustomMetricValue customMetricValue = null;
    synchronized(this) {
      if (polledValuesIterator == null) {
        // Created inside the lock so concurrent first calls share one cursor.
        polledValuesIterator = polledValues.seriesIterator();
      }
      if (polledValuesIterator.hasNext()) {
        MetricValue metricValue = polledValuesIterator.next();
        if (metricValue != null) {
          customMetricValue = new CustomMetricValue(metricValue);
          if (Log.isDebugEnabled()) {
            Log.debug(this.getDisplayName() + " next value: [" + new Date(metricValue.getTimestamp()) + ", " + metricValue.getDoubleValue() + "]");
          }
        }
      }
    }
    return customMetricValue;
  }

  public PointSet reevaluatePoints(double startTime, int maxPoints) {
    // The range ends at the current wall-clock time in milliseconds.
    return getValues(startTime, System.currentTimeMillis(), maxPoints);
  }

  public PointSet getValues(double startTime, double endTime, int maxPoints) {
    double[][] xyValues = new double [][] {new double[]{}, new double[]{}};
    synchronized (this) {
      MetricValue firstValue = getFirstValue();
      // The cache is read only when startTime is after the first cached timestamp; with a first
      // sample at 1000 and startTime 1000 the result is an empty set.
      if (firstValue!= null && startTime > firstValue.getTimestamp()) {
        xyValues = polledValues.getXYValues((long)startTime, (long)endTime);
      }
    }
    // These arrays are not scaled, unlike getXYValues.
    return new PointSetImpl(xyValues[0], xyValues[1]);
  }

  public MetricPoint getValueBefore(double time, int maxPoints) {
    CustomMetricValue customMetricValue = null;
    synchronized(this) {
      MetricValue firstValue = getFirstValue();
      // Same guard as getValues: a time equal to or earlier than the first cached timestamp
      // returns null.
      if (firstValue != null && time > firstValue.getTimestamp()) {
        MetricValue metricValue = polledValues.findPointBefore((long)time);
        if (metricValue != null) {
          // A cached value that is already a CustomMetricValue is returned as is rather than
          // wrapped again.
          if (metricValue instanceof CustomMetricValue) {
            customMetricValue = (CustomMetricValue)metricValue;
          } else {
            customMetricValue = new CustomMetricValue(metricValue);
          }
        }
      }
    }
    return customMetricValue;
  }

  public void addDefinitonChangeListener(WLDFChangeListener listener, Object userObject) {
    // ignore for this implementation, responding to changes not supported
  }

  public void removeDefinitonChangeListener(WLDFChangeListener listener) {
    // ignore for this implementation, responding to changes not supported
  }

  public void unload() {

  }

  /**
   * Constructor
   * @param name - short name of the new series.
   */
  public AbstractWLSDiagnosticDataSeries(String name, MetricInstanceDescriptor metricInstanceDescriptor, String description) throws Exception {
    super();
     wldfConnection = ServletMBeanServerConnection.getInstance();
     chartMetric = metricInstanceDescriptor;
     this.seriesName = name;
     // The cache is given this series as its owner and created last, after the other fields are
     // set.
     polledValues = new SeriesCacheImpl(this);
  }

  public double getLastXValue() {
    synchronized (this) {
      // An empty cache gives -1 here, while getLastYValue gives 0.
      if(polledValues.size()>0) {
        return getLastValue().getTimestamp();
      }
      else {
        return -1;
      }
    }
  }

  public synchronized double getLastYValue() {
    if(polledValues.size()>0) {
      double val = getLastValue().getDoubleValue();
      if(isScalingRequired()) {
        return scaleValue(val);
      }
      return val;
    }
    else {
      return 0;
    }
  }

  public String getSeriesName()
  {
    return seriesName;
  }

  public void setSeriesName(String seriesName) {
    this.seriesName = seriesName;
  }

  public int getSeriesIdentifier() {
    return seriesIdentifier;
  }

  public double getScale() {
    return scale;
  }

  public void setScale(double s) {
    this.scale = s;
    fireSeriesUpdateNotification(this);
  }

  public double[] getXValues(){
    // X values are timestamps and are returned without scaling.
    return polledValues.getXYValues()[0];
  }

  public double[] getYValues() {
    double[][] values = polledValues.getXYValues();
    if(isScalingRequired()) {
      return scaleValues(values[1]);
    }
    return values[1];
  }

  public boolean isScalingRequired() {
    // Scale 2.0 gives true; 1.0, 0 and -3 give false, so values pass through unchanged.
    return (scale > 0) && (scale != 1.0);
  }

  protected double scaleValue(double dataValue) {
    return (dataValue * scale);
  }

  protected double[] scaleValues(double[] dataValues) {
    // Always returns a new array and leaves the input untouched; {1, 2} with scale 2.5 becomes
    // {2.5, 5}.
    double[] scaledDataValues = new double[0];
    if(dataValues.length>0) {
      scaledDataValues = new double[dataValues.length];
      for(int x=0;x<scaledDataValues.length;x++) {
        scaledDataValues[x] = dataValues[x]*scale;
      }
    }
    return scaledDataValues;
  }

  public int getSeriesType() {
    return seriesType;
  }


  public double[][] alignToInterval(long startTime, long endTime) throws Exception {
    double[][] result = getHistoricalValues(startTime, endTime);
    // The provider's result is scaled only when it has exactly two rows; a null result is returned
    // as is.
    if(result != null && result.length == 2 && isScalingRequired()) {
      result[1] = scaleValues(result[1]);
    }
    return result;
  }

  /**
   * Returns values from the historical data provider, or empty arrays if no
   * provider is set.
   * @param startTime Time to start returning data at.
   * @param endTime Time to return data up to
   */
  protected double[][] getHistoricalValues(long startTime, long endTime) throws Exception   {
    // Without a provider this overload returns two empty arrays, while the maxPoints overload
    // returns null, so callers of each handle a different empty case.
    double[][] xyValues = new double [][] {new double[]{}, new double[]{}};
    if (historicalDataProvider != null) {
      xyValues = getHistoricalDataProvider().getValues(this, startTime, endTime);
    }
    return xyValues;
  }

  protected double[][] getHistoricalValues(long startTime, long endTime, int maxPoints) throws Exception   {
    if (historicalDataProvider != null) {
      return getHistoricalDataProvider().getValues(this, startTime, endTime, maxPoints);
    }
    return null;
  }

  public void addMetricValues(Collection metricValues) {
    synchronized(this) {
      // Listeners are notified while the lock is still held, so they run inside it.
      polledValues.addValues(metricValues);
      fireSeriesUpdateNotification(this);
    }

  }

  public void addMetricValue(MetricValue metricValue) {
    synchronized(this) {
      polledValues.addValue(metricValue);
      fireSeriesUpdateNotification(this);
    }
  }

  public synchronized MetricValue getFirstValue() {
    return polledValues.getFirstValue();
  }

  public synchronized MetricValue getLastValue() {
	    return polledValues.getLastValue();
	  }
  public int getMaxDataPoints() {
    return polledValues.getMaxSize();
  }

  public List getMetricValues() {
    return polledValues.getMetricValues();
  }

  public synchronized List cloneMetricValues() {
    return (List)polledValues.cloneCache();
  }

  public synchronized void insertMetricValues(Collection metricValues) {
    // Prepends at position 0 and, unlike the add methods, fires no notification.
    polledValues.insertValues(0, metricValues);
  }

  public void setMaxDataPoints(int maxDataPoints) {
    polledValues.setMaxSize(maxDataPoints);
  }

  public void setMetricValues(Collection metricValues) {
    synchronized(this) {
      // Clears and then appends; the nested lock in addMetricValues is reentrant, so listeners are
      // notified once after the new contents are in place.
      if (polledValues.size() > 0) {
        polledValues.clear();
      }
      addMetricValues(metricValues);
    }
  }

  public void initializeSeries(Collection metricValues) {
    synchronized(this) {
      // The cursor is disposed before the cache is cleared so the next getValue starts over on the
      // new contents.
      if (polledValuesIterator != null) {
        polledValuesIterator.dispose();
        polledValuesIterator = null;
      }
      if (polledValues != null) {
        polledValues.clear();
      }
      // A null collection leaves the series empty but still marks it initialized, without
      // notifying listeners.
      if (metricValues != null) {
        setMetricValues(metricValues);
      }
      initialized = true;
    }
  }

  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public double[][] getXYValues() {
    double [][] xyValues = new double [][] {new double[]{}, new double[]{}};
    synchronized(this) {
      xyValues = polledValues.getXYValues();
    }
    // Scaling is done outside the lock on the returned rows only.
    if (isScalingRequired()) {
      xyValues[1] = scaleValues(xyValues[1]);
    }
    return xyValues;
  }

  public double[][] getXYValues(long startTime, long endTime) {
    double [][] xyValues = new double [][] {new double[]{}, new double[]{}};
    synchronized(this) {
      xyValues = polledValues.getXYValues(startTime, endTime);
    }
    if (isScalingRequired()) {
      xyValues[1] = scaleValues(xyValues[1]);
    }
    return xyValues;
  }

  public int size() {
    return polledValues.size();
  }


  public DashboardChartDataModel getChartModel() {
    return chartModel;
  }

  public void setChartModel(DashboardChartDataModel model) {
    chartModel = model;
  }

   /**
    * Method returns the absolute start time of the series.
    * @return Base series time.
    */
   public long getSeriesStartTime(){
     // Returns -1 regardless of setSeriesStartTime, which stores nothing.
     return -1;
   }

   public void setSeriesStartTime(long l){

   }

   /**
    * Creates a copy of this series with cloned metric values.
    */
   public DiagnosticDataSeries cloneSeries(){
     WLSDiagnosticDataSeries wlsDiagnosticDataSeries = null;
     try {
       // The factory's checked exception is rethrown unchecked, so callers of cloneSeries do not
       // declare it.
       wlsDiagnosticDataSeries = WLSDiagnosticDataSeriesFactory.createSeries(getSeriesType(), getSeriesName(), getChartMetric());
     } catch (Exception e) {
       throw new RuntimeException(e);
     }
     // The maximum size is set before values are copied in, so the copy's cache carries the same
     // limit when they arrive.
     wlsDiagnosticDataSeries.setMaxDataPoints(getMaxDataPoints());
     wlsDiagnosticDataSeries.setMetricValues(cloneMetricValues());
     wlsDiagnosticDataSeries.setEarliestAvailableTimestamp(getEarliestAvailableTimestamp());
     // setScale fires an update notification on the copy.
     wlsDiagnosticDataSeries.setScale(getScale());
     return wlsDiagnosticDataSeries;
    }

    public MetricInstanceDescriptor getChartMetric() {
      return chartMetric;
    }
    public void setChartMetric(MetricInstanceDescriptor mid){
      chartMetric = mid;
    }

    public  ServletMBeanServerConnection getWldfConnection(){
      return wldfConnection;
    }

  public void setSeriesIdentifier(int seriesIdentifier) {
    this.seriesIdentifier = seriesIdentifier;
  }

  public void setSeriesType(int seriesType) {
    this.seriesType = seriesType;
  }

  public long getEarliestAvailableTimestamp() {
    return earliestAvailableTimestamp;
  }

  public void setEarliestAvailableTimestamp(long earliestAvailableTimestamp) {
    this.earliestAvailableTimestamp = earliestAvailableTimestamp;
  }

  public void updateSeries(){

  }

  public HistoricalDataProvider getHistoricalDataProvider() {
    return historicalDataProvider;
  }

  public void setHistoricalDataProvider(HistoricalDataProvider historicalDataProvider) {
    this.historicalDataProvider = historicalDataProvider;
  }

  public void addDataSeriesListener(DiagnosticDataSeriesListener listener, Object userObject){
    listeners.put(listener,new ListenerElement(listener,userObject));
  }
  public void removeDataSeriesListener(DiagnosticDataSeriesListener listener){
    listeners.remove(listener);
  }

  public MetricInfo getMetricInfo() {
    // Created on first use and cached in the field.
    if(metricInfo == null) {
      metricInfo = ChartUtil.createMetricInfo(getChartMetric());
    }
    return metricInfo;
  }

  protected void fireSeriesUpdateNotification(DiagnosticDataSeries diagnosticDataSeries) {
    // Data series listeners are fired before sample update listeners, each with its own stored
    // user object.
    if(listeners.size()>0){
      for(Iterator it= listeners.values().iterator();it.hasNext();){
        ((AbstractWLSDiagnosticDataSeries.ListenerElement)it.next()).fire();
      }
    }
    if(adpListeners.size()>0){
      for(Iterator it= adpListeners.values().iterator();it.hasNext();){
        ((AbstractWLSDiagnosticDataSeries.ADPListenerElement)it.next()).fire();
      }
    }
  }

  private class ADPListenerElement{
    private WLDFChangeListener listener;
    private Object userObject;

    public ADPListenerElement(WLDFChangeListener l,Object o){
      listener=l;
      userObject=o;
    }

    void fire() {
      // The sample update listener gets its user object and null as the second argument.
      listener.stateChanged(userObject,null);
    }
  }

  private class ListenerElement{
    private DiagnosticDataSeriesListener listener;
    private Object userObject;

    public ListenerElement(DiagnosticDataSeriesListener l,Object o){
      listener=l;
      userObject=o;
    }

    void fire() {
      // Each notification builds a fresh event with code 0 whose source is this series.
      listener.handleEvent(new DiagnosticDataSeriesEvent(){

        public int getEvent() {
          return 0;
        }

        public DiagnosticDataSeries getSourceSeries() {
          return AbstractWLSDiagnosticDataSeries.this;
        }

        public Object getUserObject() {
          return userObject;
        }
      });
    }
  }

  public String getDisplayName() {
    return seriesName;
  }
  /**
   * Hands subclasses the live maps, so changes they make affect who is notified.
   */
  protected HashMap getListeners() {
    return listeners;
  }
  protected HashMap getADPListeners() {
    return adpListeners;
  }
}
