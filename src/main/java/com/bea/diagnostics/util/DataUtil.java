package com.bea.diagnostics.util;

/**
 * Conversions of polled metric values.
 */
public class DataUtil
{
  /**
   * A Number gives its double value, null gives 0, and any other value is parsed from its text,
   * so a value that is not a number throws NumberFormatException.
   */
  public static double toDouble( Object value )
  {
    if (value == null)
      return 0;
    if (value instanceof Number)
      return ((Number)value).doubleValue();
    return Double.parseDouble( value.toString().trim() );
  }

  private DataUtil()
  {
  }
}
