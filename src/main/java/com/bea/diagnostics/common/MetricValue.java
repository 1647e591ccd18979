package com.bea.diagnostics.common;

import com.bea.diagnostics.util.DataUtil;
import com.bea.diagnostics.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * A serializable, time-stamped metric value.
 *
 */
public class MetricValue
  implements java.io.Serializable
{
  /**
   * Fixed so that serialized values stay readable while the field layout is unchanged.
   */
  static final long serialVersionUID = -1802456721126349472L;

  private long   timestamp;
  private Object value;

  // cached double value
  transient private Double doubleVal = null;

  /**
   * Creates a new instance of MetricValue.
   * @param timestamp The time-stamp of the metric value.
   * @param value The value of the metric.
   */
  public MetricValue( long timestamp, Object value )
  {
    this.timestamp = timestamp;
    this.value = value;
  }

  /**
   * Returns the time-stamp of this value.
   * @return the time-stamp
   */
  public long getTimestamp()
  {
    return this.timestamp;
  }

  /**
   * Returns the value of the metric.
   * @return the raw metric value.
   */
  public Object getValue()
  {
    return this.value;
  }

  /**
   * Returns the metric value as a double.
   * @return the metric value as a double.
   */
  public double getDoubleValue()
  {
    // The conversion runs at most once per instance while value is unchanged; later calls reuse
    // the cached Double.
    if (doubleVal == null)
      doubleVal = new Double( DataUtil.toDouble( value ) );

    return doubleVal.doubleValue();
  }

  /**
   * Generate a string snapshot of this sample.
   * @return A string containing the time-stamp and value.
   */
  public String toString()
  {
    long t = this.timestamp;
    return ("(" +
            new java.util.Date(t).toString()
            + "[" + t + "]"
            + ", "
            + this.value
            + ")");
  }

  //----------------------------------------------------------------------

  /**
   * Utility method to log metric values to the application log.
   * @param header A message indicating the context of the metrics
   * being displayed
   * @param values The list of MetricValue objects to be displayed
   * @param debug If true log these messages to the debug log instead
   * of the log.
   */
  static public void displayMetricValues( String  header,
                                          List    values,
                                          boolean debug )
  {
    // Every element of values must be a MetricValue, or the cast below throws ClassCastException.
    if ( debug ) Log.debug( header ); else Log.log( header );
    int ii=0;
    for (Object element : values)
    {
      MetricValue mv = (MetricValue)element;
      String msg = "\tpoint[" + (ii++) + "]: (" +
        new java.util.Date(mv.getTimestamp()) +
        " [" + mv.getTimestamp() + "]" +
        ", " + mv.getDoubleValue() + ")";

      if ( debug )
      {
        Log.debug( msg );
      }
      else
      {
        Log.log( msg );
      }
    }
  }

  /**
   * Interpolate a new list of metric values that are
   * spaced out on the provided interval.
   */
  static public List normalizeDataInterval( List values,
                                            long interval )
  {
    // Expects values in ascending timestamp order and a positive interval; with a zero interval
    // nextTime never advances. An empty list gives an empty result.
    List rval = new LinkedList();
    MetricValue prev = null;
    MetricValue last = null;
    for (Object element : values)
    {
      MetricValue cur = (MetricValue)element;
      // The first point is always copied unchanged and anchors the grid; each later grid time is
      // the last emitted time plus interval.
      if (prev != null)
      {
        long nextTime   = last.getTimestamp() + interval;
        long timeBetween = cur.getTimestamp() - prev.getTimestamp();
        // Only grid times inside the segment from prev to cur are emitted. If the next grid time
        // lies past cur, this segment adds nothing and the grid carries on to later points.
        if ((nextTime >= prev.getTimestamp()) &&
            (nextTime <= cur.getTimestamp()))
        {
          do
          {
            MetricValue mv = null;
            // A grid time that lands exactly on a sample reuses that sample object rather than
            // interpolating.
            if (nextTime == prev.getTimestamp())
            {
              mv = prev;
            }
            else if (nextTime == cur.getTimestamp())
            {
              mv = cur;
            }
            else
            {
              // interpolate the value
              double nextVal =
                prev.getDoubleValue() +
                ((double)(nextTime - prev.getTimestamp()) /
                 (double)timeBetween *
                 (cur.getDoubleValue() - prev.getDoubleValue()));

              mv = new MetricValue( nextTime, new Double(nextVal) );
            }

            rval.add( mv );

            last = mv;
            nextTime += interval;
          } while (nextTime <= cur.getTimestamp());
        }
      }
      else
      {
        rval.add( cur ); last = cur;
      }

      prev = cur;
    }
    return rval;
  }

  /**
   * Copies MetricValue objects from <code>listFrom</code> into <code>listTo</code> if they
   * are in the timestamp range BETWEEN <code>startTime</code> and <code>endTime</code>.
   * @param listFrom The <code>List</code> containing the MetricValue
   * objects.
   * @param listTo The <code>List</code> to copy the metric values into.
   * @param startTime The lower bound (inclusive) of the timestamp range
   * @param endTime The upper bound (inclusive) of the timestamp range
   */
  static public void addMetricValuesInTimestampRange( List listFrom,
                                                      List listTo,
                                                      long startTime,
                                                      long endTime )
  {
    // Both bounds are inclusive. Matching objects are added to listTo as is, in listFrom order,
    // after whatever listTo already holds.
    for (Object element : listFrom)
    {
      MetricValue v = (MetricValue)element;
      long ts = v.getTimestamp();
      if ((ts >= startTime) && (ts <= endTime))
      {
        listTo.add( v );
      }
    }
  }

  /**
   * Converts from a list of MetricValue objects to a 2-dimensional
   * array of double values (where the first array is the X-axis values,
   * and the second array is the Y-axis values).
   */
  static public double[][] getXYValues( List metricPoints )
  {
    // Both arrays have the size of metricPoints, and index ii of each refers to the same point,
    // with the timestamp as X.
    double[] theXValues = new double[metricPoints.size()];
    double[] theYValues = new double[metricPoints.size()];
    for( int ii=0; ii < metricPoints.size(); ii++ )
    {
      MetricValue cp = (MetricValue)metricPoints.get(ii);
      theXValues[ii] = DataUtil.toDouble( new Long(cp.getTimestamp()) );
      theYValues[ii] = cp.getDoubleValue();
    }
    return new double[][] { theXValues, theYValues };
  }
}
