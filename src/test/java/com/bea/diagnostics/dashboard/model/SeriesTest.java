/*
 * Tests the series classes and their factory. It covers aging at the maximum number of points,
 * scaling with listener events, range lookups, cloning, and the getValue cursor as values are
 * added, inserted or reset. It also covers start-time filtering in a provider series, and building
 * series and data providers from preferences and descriptors. Polling series are built without a
 * descriptor; the factory tests use the fixture's registry and panel.
 */
package com.bea.diagnostics.dashboard.model;

import static org.junit.jupiter.api.Assertions.*;

import com.bea.diagnostics.chart.DiagnosticDataSeriesEvent;
import com.bea.diagnostics.common.MetricValue;
import com.bea.diagnostics.dashboard.CustomMetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.DashboardFixture;
import com.bea.diagnostics.dashboard.EventMetricInstanceDescriptorImpl;
import com.bea.diagnostics.dashboard.MetricInstanceDescriptor;
import com.bea.diagnostics.dashboard.MetricPoint;
import com.bea.diagnostics.dashboard.preference.ElapsedTimeGraphPrefBean;
import com.bea.diagnostics.dashboard.preference.GraphPrefBean;
import com.bea.diagnostics.dashboard.preference.MetricGraphPrefBean;
import com.bea.diagnostics.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SeriesTest {
  final DashboardFixture f = new DashboardFixture();

  /**
   * Each time t is added with value t, so x equals y until scaled. For example, with at most 3
   * points, times 1 to 5 keep 3, 4 and 5.
   */
  static WLSDiagnosticDataSeries series(int maxDataPoints, long... times) throws Exception {
    WLSDiagnosticDataSeries series = new WLSJMXPollingSeries("s", null);
    series.setMaxDataPoints(maxDataPoints);
    for (long t : times) {
      series.addMetricValue(new MetricValue(t, (double) t));
    }
    return series;
  }

  /**
   * A preference that names its metric and leaves the registry id at 0, as preferences saved
   * before ids did.
   */
  static MetricGraphPrefBean pref(String attributeName) {
    MetricGraphPrefBean pref = new MetricGraphPrefBean();
    pref.setServerName("srv1");
    pref.setInstanceName("srv1");
    pref.setAttributeName(attributeName);
    return pref;
  }

  @Test
  void pollingSeriesAgesScalesAndSelects() throws Exception {
    WLSDiagnosticDataSeries series = series(3, 1, 2, 3, 4, 5);
    assertArrayEquals(new double[] {3, 4, 5}, series.getXValues());

    List<DiagnosticDataSeriesEvent> events = new ArrayList<>();
    series.addDataSeriesListener(events::add, "user");
    // Scaling by 2 turns the values 3, 4, 5 into 6, 8, 10 and tells the listener once, with the
    // user object it was added with.
    series.setScale(2);
    assertArrayEquals(new double[] {6, 8, 10}, series.getYValues());
    assertEquals(10, series.getLastYValue());
    assertEquals(1, events.size());
    assertSame(series, events.get(0).getSourceSeries());
    assertEquals("user", events.get(0).getUserObject());

    // Both ends of the range are included, and a value strictly before 5 is 4. Nothing lies before
    // 3, the oldest value left.
    assertArrayEquals(new double[][] {{4, 5}, {8, 10}}, series.getXYValues(4, 5));
    assertEquals(4, series.getValueBefore(5, 0).getX());
    assertNull(series.getValueBefore(3, 0));

    // The copy has the same values and maximum, but adding to it leaves the original unchanged.
    WLSDiagnosticDataSeries copy = (WLSDiagnosticDataSeries) series.cloneSeries();
    assertArrayEquals(series.getXValues(), copy.getXValues());
    assertArrayEquals(series.getYValues(), copy.getYValues());
    assertEquals(3, copy.getMaxDataPoints());
    copy.addMetricValue(new MetricValue(6, 6.0));
    assertArrayEquals(new double[] {3, 4, 5}, series.getXValues());
  }

  @Test
  void getValueCarriesOnAcrossCacheChanges() throws Exception {
    // getValue(0) works as a cursor: it first gives the oldest value, then each later one, and
    // null at the end. After 3 is read, adding 6 ages 3 out, and the cursor carries on at 4.
    WLSDiagnosticDataSeries aged = series(3, 1, 2, 3, 4, 5);
    assertEquals(3, aged.getValue(0).getX());
    aged.addMetricValue(new MetricValue(6, 6.0));
    assertEquals(List.of(4.0, 5.0, 6.0), steps(aged));
    assertNull(aged.getValue(0));

    WLSDiagnosticDataSeries growing = series(10, 1, 2);
    assertEquals(1, growing.getValue(0).getX());
    growing.addMetricValue(new MetricValue(3, 3.0));
    assertEquals(List.of(2.0, 3.0), steps(growing));

    // Initializing the series starts the cursor again on the new values.
    growing.initializeSeries(List.of(new MetricValue(7, 7.0)));
    assertEquals(List.of(7.0), steps(growing));
  }

  /**
   * Once the cursor is at the end, adding nothing or inserting older values gives no new step, and
   * only a value later than 30 resumes it.
   */
  @Test
  void getValueEndsWhenNoLaterValueCame() throws Exception {
    WLSDiagnosticDataSeries series = series(5, 10, 20, 30);
    assertEquals(List.of(10.0, 20.0, 30.0), steps(series));
    series.addMetricValues(List.of());
    assertNull(series.getValue(0));
    series.insertMetricValues(List.of(new MetricValue(1, 1.0), new MetricValue(5, 5.0)));
    assertNull(series.getValue(0));
    series.addMetricValue(new MetricValue(40, 40.0));
    assertEquals(List.of(40.0), steps(series));
  }

  /**
   * Collects x of every value the cursor gives until null, leaving the cursor at the end.
   */
  static List<Double> steps(WLSDiagnosticDataSeries series) {
    List<Double> xs = new ArrayList<>();
    for (MetricPoint p; (p = series.getValue(0)) != null;) {
      xs.add(p.getX());
    }
    return xs;
  }

  /**
   * A provider series drops values before the consumer's initial calculation time but keeps one at
   * exactly that time, and counts as initialized afterwards.
   */
  @Test
  void providerSeriesKeepsValuesFromItsStartTime() throws Exception {
    WLSDiagnosticDataSeries series = new MBeanMetricSeriesADPImpl("s", null, f.consumer);
    series.setMaxDataPoints(10);
    long t = f.startTime;
    series.initializeSeries(List.of(new MetricValue(t - 1, 1.0), new MetricValue(t, 2.0), new MetricValue(t + 1, 3.0)));
    assertArrayEquals(new double[] {t, t + 1}, series.getXValues());
    assertTrue(series.isInitialized());
  }

  /**
   * An elapsed-time preference yields an event series named scope, two spaces, method, @ and
   * server, with the saved scale. A name-only preference is resolved through the registry, and its
   * new id is written back into the preference.
   */
  @Test
  void factoryMakesSeriesFromPreferences() throws Exception {
    ElapsedTimeGraphPrefBean elapsed = new ElapsedTimeGraphPrefBean();
    elapsed.setServerName("s1");
    elapsed.setScope("sc");
    elapsed.setClassName("C");
    elapsed.setMethodName("m");
    elapsed.setSignature("()V");
    elapsed.setYScale(2);
    WLSDiagnosticDataSeries method = WLSDiagnosticDataSeriesFactory.createSeries(f.panel, elapsed);
    assertEquals(WLSDiagnosticDataSeries.EVENT_METHOD_ELAPSEDTIME_TIME_SERIES, method.getSeriesType());
    assertEquals("sc  m@s1", method.getSeriesName());
    assertEquals(2, method.getScale());
    assertEquals("C", ((EventMetricInstanceDescriptorImpl) method.getChartMetric()).getClassName());

    f.registry.createMetricType("ServerRuntime", "OpenSockets", false);
    MetricGraphPrefBean byName = pref("OpenSockets");
    WLSDiagnosticDataSeries raw = WLSDiagnosticDataSeriesFactory.createSeries(f.panel, byName);
    assertEquals(WLSDiagnosticDataSeries.JMX_TIME_SERIES, raw.getSeriesType());
    assertEquals("OpenSockets@srv1", raw.getSeriesName());
    long id = byName.getMetricRegistryIdentifier();
    assertTrue(id > 0);
    assertSame(f.registry.getMetricInstance(id), raw.getChartMetric());

    // The saved preference keeps the id and the new name, and a series rebuilt from it shares the
    // same registered descriptor.
    raw.setSeriesName("Sockets");
    MetricGraphPrefBean saved = (MetricGraphPrefBean) raw.getPreference();
    assertEquals(id, saved.getMetricRegistryIdentifier());
    WLSDiagnosticDataSeries again = WLSDiagnosticDataSeriesFactory.createSeries(f.panel, saved);
    assertSame(raw.getChartMetric(), again.getChartMetric());
    assertEquals("Sockets", again.getSeriesName());
  }

  /**
   * An unknown series type and a plain GraphPrefBean are refused, with messages from the shared
   * formatter; the second message includes the bean's text.
   */
  @Test
  void factoryRefusesUnknownTypesAndPreferences() {
    Exception type = assertThrows(IllegalArgumentException.class,
        () -> WLSDiagnosticDataSeriesFactory.createSeries(7, "x", null));
    assertEquals(TextUtil.getDashboardTextFormatter().getUnsupportedSeriesTypeExcp(7), type.getMessage());

    GraphPrefBean other = new GraphPrefBean();
    Exception pref = assertThrows(Exception.class, () -> WLSDiagnosticDataSeriesFactory.createSeries(f.panel, other));
    assertEquals(TextUtil.getDashboardTextFormatter().getInvalidPreferencesObjectText(other.toString()), pref.getMessage());
  }

  /**
   * Only a raw metric gets a provider series, starting at the consumer's initial calculation time.
   * Custom and event descriptors give null.
   */
  @Test
  void factoryMakesProvidersForRawMetricsOnly() throws Exception {
    f.registry.createMetricType("ServerRuntime", "OpenSockets", false);
    f.registry.createMetricType("Custom", "Load", true);
    MetricInstanceDescriptor raw = f.registry.new Pre_9_2_Conversion()
        .findOrCreateReferencedMetricInstanceDescriptor("srv1", null, "srv1", "OpenSockets");
    MetricInstanceDescriptor custom = f.registry.new Pre_9_2_Conversion()
        .findOrCreateReferencedMetricInstanceDescriptor("srv1", null, "srv1", "Load");
    assertTrue(custom instanceof CustomMetricInstanceDescriptor);

    WLSDiagnosticDataSeries provider = WLSDiagnosticDataSeriesFactory.createAbstractDataProvider(raw, f.consumer);
    assertTrue(provider instanceof MBeanMetricSeriesADPImpl);
    assertEquals(f.startTime, provider.getSeriesStartTime());
    assertNull(WLSDiagnosticDataSeriesFactory.createAbstractDataProvider(custom, f.consumer));
    assertNull(WLSDiagnosticDataSeriesFactory.createAbstractDataProvider(new EventMetricInstanceDescriptorImpl(), f.consumer));
  }
}
