package com.bea.diagnostics.dashboard;

import com.bea.diagnostics.chart.DiagnosticDataSeries;
import com.bea.diagnostics.common.MetricValue;
import com.bea.diagnostics.dashboard.chart.model.DashboardChartDataModel;
import com.bea.diagnostics.dashboard.model.WLSDiagnosticDataSeries;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * What the dashboard hands the library: a chart panel with its registry and data poller, a chart,
 * the chart's data model and a consumer info.
 */
public class DashboardFixture {
  public interface Handler {
    Object handle(String method, Object[] args);
  }

  /** Unhandled methods return null, or the zero of a primitive type; proxies equal only themselves. */
  @SuppressWarnings("unchecked")
  public static <T> T implement(Class<T> type, Handler handler) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, m, args) -> {
      switch (m.getName()) {
        case "equals": return proxy == args[0];
        case "hashCode": return System.identityHashCode(proxy);
        case "toString": return type.getSimpleName();
      }
      Object result = handler.handle(m.getName(), args);
      Class<?> r = m.getReturnType();
      return (result == null && r.isPrimitive() && r != void.class) ? Array.get(Array.newInstance(r, 1), 0) : result;
    });
  }

  public final MetricRegistry registry = new MetricRegistry();
  /** The raw series the chart has been handed. */
  public final List<DiagnosticDataSeries> rawSeries = new ArrayList<>();
  /** {chart, series} pairs the data poller has been handed. */
  public final List<Object[]> polled = new ArrayList<>();
  public boolean viewCustom;
  /** The consumer's initial calculation time, a second in the past. */
  public final long startTime = System.currentTimeMillis() - 1000;

  public final WLDFDataPoller poller = implement(WLDFDataPoller.class, (m, a) -> m.equals("addDiagnosticDataSeries") ? polled.add(a) : null);
  public final ChartPanelDataModel panel = implement(ChartPanelDataModel.class, (m, a) -> m.equals("getMetricRegistry") ? registry : m.equals("getDiagnosticDataPoller") ? poller : null);
  public final WLDFChartModel chart = implement(WLDFChartModel.class, (m, a) -> switch (m) {
    case "getChartPanelDataModel" -> panel;
    case "getSampleIntervalMillis" -> 1000;
    case "isViewCustom" -> viewCustom;
    case "addRawMetric" -> rawSeries.add((DiagnosticDataSeries) a[0]);
    case "removeRawMetric" -> rawSeries.remove(a[0]);
    default -> null;
  });
  public final DashboardChartDataModel model = implement(DashboardChartDataModel.class, (m, a) -> switch (m) {
    case "getWLDFChart" -> chart;
    case "allRawMetricsInitialized" -> rawSeries.stream().allMatch(s -> ((WLSDiagnosticDataSeries) s).isInitialized());
    default -> null;
  });
  public final ConsumerInfo consumer = implement(ConsumerInfo.class, (m, a) -> switch (m) {
    case "getChartPanel" -> panel;
    case "getWLDFChart" -> chart;
    case "getInitialCalculationTime" -> startTime;
    default -> null;
  });

  /** The raw series of the attribute that the chart has been handed. */
  public WLSDiagnosticDataSeries raw(String attributeName) {
    for (DiagnosticDataSeries s : rawSeries) {
      WLSDiagnosticDataSeries series = (WLSDiagnosticDataSeries) s;
      if (series.getChartMetric().getAttributeName().equals(attributeName)) {
        return series;
      }
    }
    throw new AssertionError("no raw series " + attributeName + " in " + rawSeries);
  }

  /** Initializes the series with the values ys at time + 1, time + 2, ... */
  public static void feed(WLSDiagnosticDataSeries series, long time, double... ys) {
    List<MetricValue> values = new ArrayList<>();
    for (int i = 0; i < ys.length; i++) {
      values.add(new MetricValue(time + i + 1, ys[i]));
    }
    series.setMaxDataPoints(10);
    series.initializeSeries(values);
  }
}
