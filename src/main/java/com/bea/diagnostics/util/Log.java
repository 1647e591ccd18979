package com.bea.diagnostics.util;

/**
 * The dashboard's log. Debug messages are written only while the system property
 * <code>com.bea.diagnostics.debug</code> is true; log messages are always written.
 */
public class Log
{
  /**
   * The property is read on every call, so debugging can be switched on in a running dashboard.
   */
  public static boolean isDebugEnabled()
  {
    return Boolean.getBoolean("com.bea.diagnostics.debug");
  }

  public static void debug( String msg )
  {
    if (isDebugEnabled())
      System.err.println("<Debug> <Dashboard> " + msg);
  }

  public static void log( String msg )
  {
    System.err.println("<Info> <Dashboard> " + msg);
  }

  private Log()
  {
  }
}
