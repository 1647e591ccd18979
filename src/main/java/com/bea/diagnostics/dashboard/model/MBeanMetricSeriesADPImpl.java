/*
 * JMX polling series that reads its start time from the consumer info at construction. When it is
 * seeded with polled values, it keeps only those timestamped between that start time and the
 * current clock before handing them to the superclass.
 */
package com.bea.diagnostics.dashboard.model;

import com.bea.diagnostics.common.MetricValue;
import com.bea.diagnostics.dashboard.ConsumerInfo;
import com.bea.diagnostics.dashboard.MetricInstanceDescriptor;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MBeanMetricSeriesADPImpl extends WLSJMXPollingSeries
{
	private long startTime;
	
	public MBeanMetricSeriesADPImpl(String seriesName, MetricInstanceDescriptor descriptor, ConsumerInfo info) throws Exception
    {
        super(seriesName, descriptor);
        // The consumer info must be non-null here, because it is read immediately.
        startTime = info.getInitialCalculationTime();
        

    }
	
    @Override
public void initializeSeries(Collection polledValues)
    {
	    List targetList = new LinkedList();
		// The argument is cast to List, so callers must pass a List. The filter's upper bound is
		// the clock at the moment of the call.
		MetricValue.addMetricValuesInTimestampRange((List) polledValues, targetList, startTime, System.currentTimeMillis());
		super.initializeSeries(targetList);
    }
    
    public long getSeriesStartTime() {
        return startTime;
    }

    public void setSeriesStartTime(long startTime) {
        this.startTime = startTime;
    }


}
