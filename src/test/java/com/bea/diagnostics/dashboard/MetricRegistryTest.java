/*
 * Tests the metric registry and the descriptors and helpers around it, using the fixture's proxy
 * panel, chart, poller and consumer. The areas covered are reference counting of instance
 * descriptors, id handing and equality, conversion of name-based preferences, loading event
 * metrics into the poller, reading archived data through the poller service, and cutting a point
 * set at a time. JUnit makes a new test instance per test, so each test starts with a fresh
 * fixture and registry that holds only the raw OpenSockets type.
 */
package com.bea.diagnostics.dashboard;

import static org.junit.jupiter.api.Assertions.*;

import com.bea.diagnostics.common.MetricInfo;
import com.bea.diagnostics.common.MetricValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MetricRegistryTest {
  final DashboardFixture f = new DashboardFixture();
  final MetricTypeDescriptorImpl sockets = f.registry.createMetricType("ServerRuntime", "OpenSockets", false);

  /**
   * Builds an instance of the OpenSockets type on srv1. In these tests an id of 0 stands for an
   * instance that has no registry id yet, and createReference then hands it one.
   */
  MetricInstanceDescriptorImpl instance(long id, String instanceName) {
    MetricInstanceDescriptorImpl instance = new MetricInstanceDescriptorImpl(sockets, "srv1", instanceName);
    instance.setInstanceID(id);
    return instance;
  }

  /**
   * The first reference registers the instance under its id, and a reference from a custom view
   * marks it for saving. References are kept per referring object, so the instance stays
   * registered until the last one is deleted.
   */
  @Test
  void referencesRegisterInstancesAndMarkCustomViewsForSaving() {
    f.viewCustom = true;
    MetricInstanceDescriptorImpl onCustomView = instance(0, "srv1");
    long id = onCustomView.createReference(f.panel, f.chart);
    assertEquals(id, onCustomView.getInstanceID());
    assertSame(onCustomView, f.registry.getMetricInstance(id));
    assertTrue(onCustomView.isSaveRequired());

    f.viewCustom = false;
    MetricInstanceDescriptorImpl onPlainView = instance(0, "srv2");
    assertNotEquals(id, onPlainView.createReference(f.panel, f.chart));
    assertFalse(onPlainView.isSaveRequired());

    // A second referring object, so that deleting the chart's reference still leaves one.
    Object other = new Object();
    onCustomView.createReference(f.panel, other);
    onCustomView.deleteReference(f.panel, f.chart);
    assertSame(onCustomView, f.registry.getMetricInstance(id));
    onCustomView.deleteReference(f.panel, other);
    assertNull(f.registry.getMetricInstance(id));
  }

  /**
   * A restored instance keeps id 2, and the next two new ids are both checked, so a counter that
   * would reach 2 on its second step is caught too.
   */
  @Test
  void newIdsPassARestoredInstancesId() {
    MetricInstanceDescriptorImpl restored = instance(2, "srv1");
    restored.createReference(f.panel, f.chart);
    assertNotEquals(2, instance(0, "srv2").createReference(f.panel, f.chart));
    assertNotEquals(2, instance(0, "srv3").createReference(f.panel, f.chart));
    assertSame(restored, f.registry.getMetricInstance(2));
  }

  /**
   * Two ids decide equality when both instances have one; with an id of 0 the names decide, so 5
   * and 0 on srv1 are equal but differ from srv2. The set of size 1 shows that equal instances
   * also hash alike.
   */
  @Test
  void instancesCompareByIdsWhenBothHaveOne() {
    assertNotEquals(instance(5, "srv1"), instance(7, "srv1"));
    assertEquals(instance(5, "srv1"), instance(0, "srv1"));
    assertNotEquals(instance(5, "srv1"), instance(0, "srv2"));
    assertEquals(instance(5, "srv1"), instance(5, "srv1").replicate());
    assertEquals(1, new HashSet<>(List.of(instance(5, "srv1"), instance(0, "srv1"))).size());
  }

  /**
   * With a null type name the conversion finds the type by its attribute name; with the type name
   * it returns the same instance. An unknown type is created and its instance registered.
   */
  @Test
  void preNameConversionFindsOrCreates() {
    MetricRegistry.Pre_9_2_Conversion conversion = f.registry.new Pre_9_2_Conversion();
    MetricInstanceDescriptor found = conversion.findOrCreateReferencedMetricInstanceDescriptor("srv1", null, "srv1", "OpenSockets");
    assertSame(sockets, ((MetricInstanceDescriptorX) found).getTypeDescriptor());
    assertSame(found, conversion.findOrCreateReferencedMetricInstanceDescriptor("srv1", "ServerRuntime", "srv1", "OpenSockets"));

    MetricInstanceDescriptor created = conversion.findOrCreateReferencedMetricInstanceDescriptor("srv1", "JVMRuntime", "srv1", "HeapFree");
    assertEquals("JVMRuntime", created.getTypeName());
    assertSame(created, f.registry.getMetricInstance(created.getInstanceID()));
  }

  /**
   * Loading an event metric hands the poller one {chart, series} pair, and the series it hands is
   * the one load returns.
   */
  @Test
  void eventMetricLoadsAnElapsedTimeSeriesIntoThePoller() {
    EventMetricInstanceDescriptorImpl event = new EventMetricInstanceDescriptorImpl("s1", "C", "m", "()V", "sc");
    AbstractDataProvider loaded = event.load(f.consumer);
    assertEquals(1, f.polled.size());
    assertSame(f.chart, f.polled.get(0)[0]);
    assertSame(loaded, f.polled.get(0)[1]);
  }

  /**
   * The service is asked once, for the single metric mapped to {0, 100}. Its values come back as
   * {times, values}, with the text value "2" read as 2.
   */
  @Test
  void archivedDataComesFromThePollerService() throws Exception {
    MetricInstanceDescriptorImpl mid = instance(3, "srv1");
    MetricInfo info = new MetricInfo("srv1", "ServerRuntime", "srv1", "OpenSockets");
    Map<Object, Object> asked = new HashMap<>();
    ServletMBeanServerConnection connection = ServletMBeanServerConnection.getInstance();
    connection.setDataPollerService(request -> {
      asked.putAll(request);
      return Map.of(info, List.of(new MetricValue(10, 1), new MetricValue(20, "2")));
    });
    assertArrayEquals(new double[][] {{10, 20}, {1, 2}}, connection.getArchivedData(mid, 0, 100));
    assertEquals(1, asked.size());
    assertArrayEquals(new long[] {0, 100}, (long[]) asked.get(info));
  }

  /**
   * pointsToTime keeps only points with x strictly before the time, so 20 excludes the point at
   * 20, and 5 or 10 leave none. A second argument of 1 keeps just the latest point, (20, 2), while
   * -1 keeps them all. An empty set answers null.
   */
  @Test
  void pointsToTimeGivesThePointsBeforeTheTime() {
    PointSetImpl set = new PointSetImpl(new double[] {10, 20, 30}, new double[] {1, 2, 3});
    assertArrayEquals(new double[] {10, 20}, ((PointSetImpl) set.pointsToTime(25, -1)).getXValues());
    assertArrayEquals(new double[] {10}, ((PointSetImpl) set.pointsToTime(20, -1)).getXValues());
    assertEquals(0, set.pointsToTime(5, -1).getSize());
    assertEquals(0, set.pointsToTime(10, -1).getSize());
    PointSetImpl latest = (PointSetImpl) set.pointsToTime(25, 1);
    assertArrayEquals(new double[] {20}, latest.getXValues());
    assertArrayEquals(new double[] {2}, latest.getYValues());
    assertNull(new PointSetImpl().pointsToTime(25, -1));
  }
}
