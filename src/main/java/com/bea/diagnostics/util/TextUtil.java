package com.bea.diagnostics.util;

import com.bea.diagnostics.i18n.DashboardTextFormatter;

/**
 * Access to the dashboard's text.
 */
public class TextUtil
{
  private static final DashboardTextFormatter DASHBOARD_FORMATTER = new DashboardTextFormatter();

  /**
   * Returns the one formatter that every part of the dashboard shares.
   */
  public static DashboardTextFormatter getDashboardTextFormatter()
  {
    return DASHBOARD_FORMATTER;
  }

  private TextUtil()
  {
  }
}
