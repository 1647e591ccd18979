/*
 * Bounded store of metric values for one series, built directly on LinkedList. Each add or insert
 * trims the list from its head down to maxSize and then notifies the change listeners. Iterators
 * from seriesIterator register as listeners, so a change only marks them dirty. On their next
 * hasNext or next call they locate their position again from the timestamp of the last value
 * returned, reading timestamps as rising along the list, rather than by index. This keeps them
 * correct after entries age out of the front. Range queries copy the matching values into a new
 * list.
 */
package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.common.MetricValue;
import com.bea.diagnostics.dashboard.WLDFChartModel;
import com.bea.diagnostics.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

class SeriesCacheImpl extends LinkedList implements SeriesCache {
    
    /**
     * Defaults to 0. Until it is set, ageData empties the cache on every add, because size minus 0
     * is always positive when non-empty.
     */
    private int maxSize;
    private WLSDiagnosticDataSeries series;
    /**
     * Notified after every mutation; each seriesIterator instance adds itself here.
     */
    private ArrayList changeListeners = new ArrayList();

    public SeriesCacheImpl(WLSDiagnosticDataSeries series) {
        super();
        this.series = series;
    }
    
    public double[][] getXYValues() {
        return MetricValue.getXYValues(this);
    }

    public double[][] getXYValues(long startTime, long endTime)
    {
        // Empty result used when no list is found.
        double[][] pts = new double[][] { new double[0], new double[0] };
        List resultList = findPointsInInterval(startTime, endTime);
        if ( resultList != null )
        {
            pts = MetricValue.getXYValues(resultList);
        }
        return pts;
    }

    public void addValue(MetricValue value) {
        add(value);
        // Aging runs after the add, so listeners only ever see the trimmed cache.
        ageData();
        if( this.changeListeners.size() > 0 )
            this.fireChangeEvent();
    }

    public void addValues(Collection values) {
        addAll(values);
        ageData();
        if( this.changeListeners.size() > 0 )
            this.fireChangeEvent();
    }
    
    public void insertValues(int index, Collection values) {
        // Aging trims from the head, so values inserted near the front can be removed at once.
        // With maxSize 5 and 5 entries, inserting 2 at index 0 gives 7, and removeRange(0,2) drops
        // exactly the two inserted values.
        addAll(index, values);
        ageData();
        if( this.changeListeners.size() > 0 )
            this.fireChangeEvent();
    }

    public List getMetricValues() {
        // Returns the cache itself. Changes made through this list skip aging and the listeners.
        return this;
    }
    
    public SeriesCacheIterator seriesIterator() {
        // Each call registers a new listener, which stays until dispose or finalization.
        return new MetricValuesIteratorImpl();
    }

    public MetricValue getFirstValue() {
        if (size() > 0) {
            return (MetricValue) getFirst();
        }
        return null;
    }

    public MetricValue getLastValue() {
        if (size() > 0) {
            return (MetricValue) getLast();
        }
        return null;
    }

    public void metricsFetchComplete(WLDFChartModel model) {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }


    public SeriesCache cloneCache()
    {
        // The copy shares the series and maxSize and holds the same value references, but starts
        // with no listeners. Its addAll is the plain LinkedList one, so no aging runs.
        SeriesCacheImpl cache = new SeriesCacheImpl(this.series);
        cache.setMaxSize(getMaxSize());
        cache.addAll(this);
        
        return cache;
    }
    
    

    protected void ageData()
    {
        
        if( Log.isDebugEnabled() )
            Log.debug("Cache for series " 
                    + getSeriesDebugName() 
                    + " before aging: " + size());
        
        synchronized (this)
        {
            // For example, with maxSize 100 and 103 entries, diff is 3 and indices 0 to 2, the
            // three oldest, are removed.
            int diff = size() - maxSize;
            if (diff > 0)
            {
                if( Log.isDebugEnabled() )
                    Log.debug("Num to age out for series " 
                            + getSeriesDebugName() + ": " + diff );
                
                removeRange(0, diff);
                
            }
        }
        
        if( Log.isDebugEnabled() )
            Log.debug("Cache for series " 
                    + getSeriesDebugName() 
                    + " after aging: " + size());
    }
    
    private String getSeriesDebugName() {
        String name = "UNKNOWN";
        if( series != null ) {
            if( series.getChartModel() != null && series.getChartModel().getWLDFChart() != null ) {
                name = series.getDisplayName() + "[" + series.getChartModel().getWLDFChart().getDisplayName() + "]";
            } else
                name = series.getDisplayName();
        }
        return name;
    }

    public MetricValue findPointBefore(long time) {
        // Walks backward from the tail and returns the newest value strictly older than time, or
        // null when none exists or the cache is empty.
        ListIterator iterator = listIterator(size());
        while (iterator.hasPrevious()) {
            MetricValue mv = (MetricValue) iterator.previous();
            if (mv.getTimestamp() < time)
                return mv;
        }
        return null;
    }

    /**
     * Searches cache for the subset of points whose timestamps fall in a
     * specified range.
     * 
     * @return List of metric values between the specified timestamps; empty
     *         if none are found.
     */
    public List findPointsInInterval(long start, long end)
    {
        List targetList = new LinkedList();
        // Copies matches into a new list, so the result is never null and is empty when nothing
        // matches.
        MetricValue.addMetricValuesInTimestampRange(this, targetList, start, end);
        return targetList;
    }
    
    public void addChangeListener(SeriesCacheChangeListener listener) {
        synchronized(this) {
            this.changeListeners.add(listener);
        }
    }

    public void removeChangeListener(SeriesCacheChangeListener listener) {
        synchronized(this) {
            this.changeListeners.remove(listener);
        }
    }
    
    private void fireChangeEvent() {
        // Listeners run synchronously on the mutating thread, inside add, addValues or
        // insertValues.
        for( int i = 0; i < changeListeners.size(); i++)
            ((SeriesCacheChangeListener)changeListeners.get(i)).seriesChanged(this);
    }
    
    interface SeriesCacheChangeListener {
        
        public void seriesChanged(SeriesCache cache);
        
    }
    
    private class MetricValuesIteratorImpl implements 
        SeriesCacheIterator, SeriesCacheChangeListener 
    {
        
        private ListIterator targetIterator;
        private MetricValue currentValue = null;
        
        /**
         * Set by seriesChanged and checked lazily before each read.
         */
        private boolean dirty = false;

        public MetricValuesIteratorImpl () {
            this.targetIterator = SeriesCacheImpl.this.listIterator();
            SeriesCacheImpl.this.addChangeListener(this);
        }
        
        public MetricValue next()
        {
            
            synchronized(this) {
                // The underlying LinkedList iterator fails fast after a structural change, so the
                // position is rebuilt before reading.
                if( dirty ) {
                    refreshIterator();
                    dirty = false;
                }
                this.currentValue = (MetricValue)targetIterator.next();
            }
            if( Log.isDebugEnabled() )
                debugValue("next(): next value ", this.currentValue);
            return this.currentValue;

        }

        public boolean hasNext()
        {
            boolean result;
            synchronized(this) {
                if( dirty ) {
                    refreshIterator();
                    dirty = false;
                }
                result = targetIterator.hasNext();
            }
            return result;
        }

        public void dispose()
        {
            SeriesCacheImpl.this.removeChangeListener(this);
        }

        public void seriesChanged(SeriesCache series)
        {
           synchronized(this) {
               dirty = true;
           }
        }
        
        private synchronized void refreshIterator() {
            
            if( currentValue != null )  {
                
                if( Log.isDebugEnabled() ) {
                    Log.debug("Series iterator: updating existing current value pointer");
                    debugValue("Current value to find: ", currentValue);
                }
                
               // Uses the newest value older than the current one as an anchor, then scans forward
               // from it for the first value with a later timestamp.
               MetricValue newPoint = findPointBefore(this.currentValue.getTimestamp());
               
               // Nothing older than the current value is left, for example after aging, or the
               // cache is empty. The head is read as the current value only when it is not newer,
               // so the following next() returns the first value newer than the current one.
               if( newPoint == null ) {
                   this.targetIterator = SeriesCacheImpl.this.listIterator();
                   if( SeriesCacheImpl.this.size() > 0 && ((MetricValue) SeriesCacheImpl.this.getFirst()).getTimestamp() <= this.currentValue.getTimestamp() )
                       this.currentValue = (MetricValue) targetIterator.next();
                   return;
               }
               
               if( Log.isDebugEnabled() ) {
                   Log.debug("Series iterator: found new location in list, finding next element");
                   debugValue("new location: ", newPoint);
               }
               
               // indexOf finds the anchor by equals; it was just taken from this list.
               this.targetIterator 
                   = SeriesCacheImpl.this.listIterator(
                           SeriesCacheImpl.this.indexOf(newPoint));
               
               // The scan rereads the anchor and skips any values whose timestamp equals the
               // current one. With timestamps 10, 20 and 30 and a current value of 20, the anchor
               // is 10, and the scan reads 10, then 20, then 30, stopping at 30.
               boolean later = false;
               for(;this.targetIterator.hasNext();) {
                   MetricValue nextValue = (MetricValue)this.targetIterator.next();
                   if( nextValue.getTimestamp() > this.currentValue.getTimestamp() ) {
                       if( Log.isDebugEnabled() ) {
                           Log.debug("Series iterator: found next element location");
                       }
                       later = true;
                       break;
                   }
               }
               
               // Steps back over the later value just read, so next() returns it; currentValue
               // becomes that same value. With no later value the iterator stays at the end.
               if( later )
                   this.currentValue = (MetricValue)this.targetIterator.previous();
               
               if( Log.isDebugEnabled() ) {
                   debugValue("new current value: ", this.currentValue);
               }
                
            } else {

                // Nothing has been returned yet, so iteration restarts from the head.
                this.currentValue = null;
                this.targetIterator = SeriesCacheImpl.this.listIterator();
            }
            
        }
        
        private void debugValue(String msg, MetricValue point) {
            if( point != null )
                Log.debug(msg + " metric value [" + (new Date(point.getTimestamp())).toString() + ", " 
                        + point.getDoubleValue() + "]" );
        }
        
        @Override
		protected void finalize() throws Throwable {
            this.dispose();
            super.finalize();
        }
    }


}
