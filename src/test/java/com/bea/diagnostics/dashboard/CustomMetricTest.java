/*
 * Tests custom metrics: metric types whose values come from an expression tree of functions over
 * other metrics and numbers. DashboardFixture supplies proxied chart, panel and consumer objects
 * and records the raw series the chart receives. Load, defined as Sum(OpenSockets, Threads), is
 * bound either through a CustomMetricSeries that charts it or directly by loading a metric
 * instance. Raw series are filled by feed, which places values one millisecond apart after a given
 * time, and results are compared point by point. A parameterized test runs each function rule both
 * step by step and over whole point sets.
 */
package com.bea.diagnostics.dashboard;

import static com.bea.diagnostics.dashboard.DashboardFixture.feed;
import static org.junit.jupiter.api.Assertions.*;

import com.bea.diagnostics.chart.DiagnosticDataSeries;
import com.bea.diagnostics.dashboard.model.CustomMetricSeries;
import com.bea.diagnostics.dashboard.model.MBeanMetricSeriesADPImpl;
import com.bea.diagnostics.dashboard.model.WLSDiagnosticDataSeriesFactory;
import com.bea.diagnostics.dashboard.preference.MetricGraphPrefBean;
import com.bea.diagnostics.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class CustomMetricTest {
  /**
   * Expression, Metric and Scalar are inner classes, so each is built from this one instance with
   * TREES.new.
   */
  static final CustomMetricExpressionTreeImpl TREES = CustomMetricExpressionTreeImpl.getInstance();

  /**
   * JUnit Jupiter makes a new test instance per test method by default, so each test gets its own
   * registry and recorded series.
   */
  final DashboardFixture f = new DashboardFixture();
  final MetricTypeDescriptorImpl sockets = f.registry.createMetricType("ServerRuntime", "OpenSockets", false);
  final MetricTypeDescriptorImpl threads = f.registry.createMetricType("ServerRuntime", "Threads", false);
  /**
   * The last argument gives the custom kind, which the cast to CustomMetricTypeDescriptorImpl
   * relies on.
   */
  final CustomMetricTypeDescriptorImpl load = (CustomMetricTypeDescriptorImpl) f.registry.createMetricType("Custom", "Load", true);

  CustomMetricTest() {
    // Every test starts with Load as Sum(OpenSockets, Threads).
    load.setExpressionTree(expression(FuncFactSum.singletonInstance, TREES.new Metric(sockets), TREES.new Metric(threads)));
  }

  CustomMetricExpressionTree.Expression expression(CustomMetricExpressionTree.FunctionFactory factory,
      CustomMetricExpressionTree.Part... parts) {
    // Makes the function the root of Load's tree, under the same Custom group the type was created
    // with.
    return TREES.new Expression(load, factory.makeFunction(parts), "Custom");
  }

  /** Load bound in a series, as the dashboard charts it: after the first model update. */
  CustomMetricSeries chartedLoad() throws Exception {
    // The older preference form: the graph is found by server, instance and attribute names, and
    // the registry id stays 0.
    MetricGraphPrefBean pref = new MetricGraphPrefBean();
    pref.setServerName("srv1");
    pref.setInstanceName("srv1");
    pref.setAttributeName("Load");
    // For a custom type the factory returns a CustomMetricSeries, which the cast relies on.
    CustomMetricSeries series = (CustomMetricSeries) WLSDiagnosticDataSeriesFactory.createSeries(f.panel, pref);
    series.setMaxDataPoints(10);
    series.setChartModel(f.model);
    series.modelUpdated(f.model);
    return series;
  }

  @Test
  void seriesPollsTheExpressionOnModelUpdates() throws Exception {
    CustomMetricSeries series = chartedLoad();
    // One raw series for each of the two metric operands, and no points yet, since no raw data has
    // been fed.
    assertEquals(2, f.rawSeries.size());
    assertTrue(f.rawSeries.stream().allMatch(s -> s instanceof MBeanMetricSeriesADPImpl));
    assertEquals(0, series.size());

    long t = series.getConsumerInfo().getInitialCalculationTime();
    // The pause lets the clock move past the fed timestamps t + 1 to t + 3.
    Thread.sleep(10);
    feed(f.raw("OpenSockets"), t, 10, 20, 30);
    feed(f.raw("Threads"), t, 1, 2);
    series.modelUpdated(f.model);

    // Sockets have three values and Threads two, so only the shared points are summed: 10 + 1 = 11
    // at t + 1 and 20 + 2 = 22 at t + 2.
    assertArrayEquals(new double[] {t + 1, t + 2}, series.getXValues());
    assertArrayEquals(new double[] {11, 22}, series.getYValues());
  }

  @Test
  void anUnloadedSeriesLoadsItsExpressionAgainOnTheNextUpdate() throws Exception {
    CustomMetricSeries series = chartedLoad();
    // Charting again after unload rebinds the expression.
    series.unload();
    series.setChartModel(f.model);
    series.modelUpdated(f.model);
    // Still two: unload removed the first pair, as the next test checks directly, and the update
    // added a new pair.
    assertEquals(2, f.rawSeries.size());
  }

  @Test
  void boundTreeEvaluatesPointsIntervalsAndReevaluations() {
    // Finds Load by server, group, instance and attribute names and binds it to the consumer,
    // whose initial calculation time is startTime.
    MetricInstanceDescriptor instance = f.registry.new Pre_9_2_Conversion()
        .findOrCreateReferencedMetricInstanceDescriptor("srv1", "Custom", "srv1", "Load");
    AbstractDataProvider bound = instance.load(f.consumer);
    long t = f.startTime;
    feed(f.raw("OpenSockets"), t, 10, 20, 30);
    feed(f.raw("Threads"), t, 1, 2, 3);

    // Each getValue call moves one point forward: first t + 1 with 10 + 1, then t + 2 with 22.
    MetricPoint first = bound.getValue(1000);
    assertEquals(t + 1, first.getX());
    assertEquals(11, first.getY());
    assertEquals(22, bound.getValue(1000).getY());
    // Both ends of t + 2 to t + 3 are included, giving 22 and 33; reevaluating from t + 2 gives
    // the same points.
    assertPoints(bound.getValues(t + 2, t + 3, 1000), new double[] {t + 2, t + 3}, 22, 33);
    assertPoints(bound.reevaluatePoints(t + 2, 1000), new double[] {t + 2, t + 3}, 22, 33);
    assertEquals("Load", bound.getDisplayName());

    // Unloading a bound instance takes its raw series off the chart, leaving none.
    bound.unload();
    assertTrue(f.rawSeries.isEmpty());
  }

  /**
   * A null xs skips the timestamp checks; y is compared within 1e-9 because means and deviations
   * are not exact.
   */
  static void assertPoints(PointSet set, double[] xs, double... ys) {
    assertEquals(ys.length, set.getSize());
    for (int i = 0; i < ys.length; i++) {
      if (xs != null) {
        assertEquals(xs[i], set.getPoint(i).getX());
      }
      assertEquals(ys[i], set.getPoint(i).getY(), 1e-9, "point " + i);
    }
  }

  static Stream<Arguments> rules() {
    CustomMetricExpressionTreeImpl.getInstance();
    // Shared input for the rules: Change gives 0, 4 - 2 = 2, 9 - 4 = 5, and Mean gives 2, (2 + 4)
    // / 2 = 3, 15 / 3 = 5.
    double[] abc = {2, 4, 9};
    // Each row: factory, second operand (null, a number, or values paired by index), first values,
    // expected results. For example, Ratio of 2, 4, 9 by 1, 2, 3 gives 2, 2, 3, and the median of
    // a two-point window such as 5 and 1 is 3.
    return Stream.of(
        Arguments.of(FuncFactAbs.singletonInstance, null, new double[] {-2, 3}, new double[] {2, 3}),
        Arguments.of(FuncFactNegative.singletonInstance, null, new double[] {2, -3}, new double[] {-2, 3}),
        Arguments.of(FuncFactInverse.singletonInstance, null, new double[] {2, 4}, new double[] {0.5, 0.25}),
        Arguments.of(FuncFactChange.singletonInstance, null, abc, new double[] {0, 2, 5}),
        Arguments.of(FuncFactCount.singletonInstance, null, abc, new double[] {1, 2, 3}),
        Arguments.of(FuncFactSummation.singletonInstance, null, abc, new double[] {2, 6, 15}),
        Arguments.of(FuncFactMean.singletonInstance, null, abc, new double[] {2, 3, 5}),
        Arguments.of(FuncFactMax.singletonInstance, null, new double[] {2, 9, 4}, new double[] {2, 9, 9}),
        Arguments.of(FuncFactMin.singletonInstance, null, new double[] {4, 2, 9}, new double[] {4, 2, 2}),
        Arguments.of(FuncFactStandardDeviation.singletonInstance, null, new double[] {1, 3, 5}, new double[] {0, 1, Math.sqrt(8.0 / 3)}),
        Arguments.of(FuncFactSum.singletonInstance, new double[] {1, 2, 3}, abc, new double[] {3, 6, 12}),
        Arguments.of(FuncFactDifference.singletonInstance, new double[] {1, 2, 3}, abc, new double[] {1, 2, 6}),
        Arguments.of(FuncFactProduct.singletonInstance, new double[] {1, 2, 3}, abc, new double[] {2, 8, 27}),
        Arguments.of(FuncFactRatio.singletonInstance, new double[] {1, 2, 3}, abc, new double[] {2, 2, 3}),
        Arguments.of(FuncFactSumWithScalar.singletonInstance, 4.0, abc, new double[] {6, 8, 13}),
        Arguments.of(FuncFactDifferenceWithScalar.singletonInstance, 4.0, abc, new double[] {-2, 0, 5}),
        Arguments.of(FuncFactProductWithScalar.singletonInstance, 4.0, abc, new double[] {8, 16, 36}),
        Arguments.of(FuncFactRatioWithScalar.singletonInstance, 4.0, abc, new double[] {0.5, 1, 2.25}),
        Arguments.of(FuncFactOver.singletonInstance, 5.0, abc, new double[] {0, 0, 1}),
        Arguments.of(FuncFactUnder.singletonInstance, 5.0, abc, new double[] {1, 1, 0}),
        Arguments.of(FuncFactOverMetric.singletonInstance, new double[] {3, 4, 3}, abc, new double[] {0, 0, 1}),
        Arguments.of(FuncFactUnderMetric.singletonInstance, new double[] {3, 4, 3}, abc, new double[] {1, 0, 0}),
        // intervals of 2 s over points 1 s apart: the last three points
        Arguments.of(FuncFactChangeOverInterval.singletonInstance, 2.0, new double[] {1, 2, 4, 8}, new double[] {0, 1, 3, 6}),
        Arguments.of(FuncFactMedianOverInterval.singletonInstance, 2.0, new double[] {5, 1, 3, 2}, new double[] {5, 3, 3, 2}),
        Arguments.of(FuncFactHighModeOverInterval.singletonInstance, 2.0, new double[] {1, 2, 2, 1, 1}, new double[] {1, 2, 2, 2, 1}),
        Arguments.of(FuncFactLowModeOverInterval.singletonInstance, 2.0, new double[] {1, 2, 2, 1, 1}, new double[] {1, 1, 2, 2, 1}));
  }

  /** Each rule step by step with its context, and over point sets with a fresh state. */
  @ParameterizedTest
  @MethodSource("rules")
  void functionRules(CustomMetricExpressionTree.FunctionFactory factory, Object second, double[] a, double[] expected) {
    // No parts are given, because the operands are passed in at each evaluation.
    CustomMetricExpressionTree.Function function = factory.makeFunction(new CustomMetricExpressionTree.Part[0]);
    double[] xs = new double[a.length];
    for (int i = 0; i < xs.length; i++) {
      // The points are one second apart, so a 2 s window spans three points.
      xs[i] = 1000 * (i + 1);
    }
    PointSet as = new PointSetImpl(xs, a);
    // A second operand given as values becomes a point set with every x at 0; a number or null
    // passes through unchanged.
    Object bs = second instanceof double[] ? new PointSetImpl(new double[a.length], (double[]) second) : second;

    // One context carries running state, such as the count, the sum or the previous value, from
    // each step to the next.
    CustomMetricExpressionTree.EvalContext ctx = ((CustomMetricExpressionTreeImpl.Function) function).makeEvalContext();
    List<Double> stepped = new ArrayList<>();
    for (int i = 0; i < a.length; i++) {
      Object b = bs instanceof PointSet ? ((PointSet) bs).getPoint(i) : bs;
      // A one-operand rule gets only its point, and the result keeps the first operand's
      // timestamp, as the next assertion checks.
      MetricPoint p = function.evaluateSinglePoint(b == null ? new Object[] {as.getPoint(i)} : new Object[] {as.getPoint(i), b}, ctx, null, 0);
      assertEquals(xs[i], p.getX());
      stepped.add(p.getY());
    }
    assertArrayEquals(expected, stepped.stream().mapToDouble(Double::doubleValue).toArray(), 1e-9);

    Object[] sets = bs == null ? new Object[] {as} : new Object[] {as, bs};
    // Evaluating a whole interval with no context has to match the stepped results, so it starts
    // from fresh state.
    assertPoints(function.evaluateInterval(sets, null, null, 0), xs, expected);
  }

  @Test
  void setsAreEvaluatedOverTheShortest() {
    CustomMetricExpressionTree.Function sum = FuncFactSum.singletonInstance.makeFunction(null);
    PointSet longer = new PointSetImpl(new double[] {1, 2, 3}, new double[] {10, 20, 30});
    PointSet shorter = new PointSetImpl(new double[] {1, 2}, new double[] {1, 2});
    // Sets of 3 and 2 points give two results, 10 + 1 and 20 + 2, and the longer set's third point
    // is dropped.
    assertPoints(sum.reevaluate(new Object[] {longer, shorter}, null, null, 0), new double[] {1, 2}, 11, 22);
  }

  @Test
  void unresolvedParameterFailsToBind() {
    // A custom type that was just created has a root that cannot be bound, so loading throws with
    // the formatter's bad-node message for that root.
    CustomMetricTypeDescriptorImpl fresh = (CustomMetricTypeDescriptorImpl) f.registry.createMetricType("Custom", "New", true);
    MetricInstanceDescriptor instance = f.registry.new Pre_9_2_Conversion()
        .findOrCreateReferencedMetricInstanceDescriptor("srv1", "Custom", "srv1", "New");
    RuntimeException e = assertThrows(RuntimeException.class, () -> instance.load(f.consumer));
    assertEquals(TextUtil.getDashboardTextFormatter().getBadExpressionNodeTypeExcp(fresh.getExpressionTree().getRoot()), e.getMessage());
  }

  @Test
  void definitionChangesReachTheSeries() throws Exception {
    CustomMetricSeries series = chartedLoad();
    List<Object> changes = new ArrayList<>();
    load.addDefinitonChangeListener((source, change) -> changes.add(change), null);

    // An identical definition reports no change.
    load.setExpressionTree(expression(FuncFactSum.singletonInstance, TREES.new Metric(sockets), TREES.new Metric(threads)));
    assertTrue(changes.isEmpty());

    long t = series.getConsumerInfo().getInitialCalculationTime();
    Thread.sleep(10);
    feed(f.raw("OpenSockets"), t, 10);
    feed(f.raw("Threads"), t, 1);
    series.modelUpdated(f.model);
    // One shared point (11) has been evaluated before the definition changes.
    assertEquals(1, series.size());
    List<DiagnosticDataSeries> before = new ArrayList<>(f.rawSeries);

    // Replacing Sum with Difference is a structure change: the points are cleared and the series
    // binds two new raw series, none of them the old ones.
    load.setExpressionTree(expression(FuncFactDifference.singletonInstance, TREES.new Metric(sockets), TREES.new Metric(threads)));
    assertEquals(List.of(CustomMetricTypeDescriptor.STRUCTURE_CHANGE), changes);
    assertEquals(0, series.size());
    assertEquals(2, f.rawSeries.size());
    assertTrue(f.rawSeries.stream().noneMatch(before::contains));

    // Renaming the type renames the charted series.
    load.setAttributeName("Load2");
    assertEquals("Load2", series.getSeriesName());
  }

  @Test
  void replicateCopiesTheDefinitionOntoTheCopy() {
    // The copy is a separate type with an equal tree, and its root Expression points back at the
    // copy, while the original's still points at the original.
    CustomMetricTypeDescriptorImpl copy = (CustomMetricTypeDescriptorImpl) load.replicate();
    assertNotSame(load, copy);
    assertEquals("Load", copy.getAttributeName());
    assertEquals(load.getExpressionTree(), copy.getExpressionTree());
    assertSame(copy, ((CustomMetricExpressionTreeImpl.Expression) copy.getExpressionTree()).metric);
    assertSame(load, ((CustomMetricExpressionTreeImpl.Expression) load.getExpressionTree()).metric);
  }

  @Test
  void editingACopyLeavesTheOriginalsListenersAlone() {
    List<Object> changes = new ArrayList<>();
    load.addDefinitonChangeListener((source, change) -> changes.add(change), null);
    CustomMetricTypeDescriptorImpl copy = (CustomMetricTypeDescriptorImpl) load.replicate();
    // Listeners stay with the original, so renaming the copy tells nobody registered on load.
    copy.setAttributeName("Copy");
    assertTrue(changes.isEmpty());
  }

  @Test
  void aFunctionOfNumbersOnlyGivesNoPoint() {
    // A sum of two numbers has no metric operand to supply a point, so getValue returns null.
    load.setExpressionTree(expression(FuncFactSum.singletonInstance, TREES.new Scalar(2), TREES.new Scalar(3)));
    MetricInstanceDescriptor instance = f.registry.new Pre_9_2_Conversion()
        .findOrCreateReferencedMetricInstanceDescriptor("srv1", "Custom", "srv1", "Load");
    assertNull(instance.load(f.consumer).getValue(1000));
  }

  @Test
  void expressionsReadAsTheirFunctionsAndOperands() {
    // An expression prints as the function name with its operands in parentheses: metrics by
    // attribute name, numbers as doubles.
    assertEquals("Sum(OpenSockets, Threads)", load.getExpressionAsString());
    CustomMetricExpressionTree.Part sumWithTwo = FuncFactSumWithScalar.singletonInstance.makeFunction(
        new CustomMetricExpressionTree.Part[] {TREES.new Metric(sockets), TREES.new Scalar(2)});
    assertEquals("Mean(Sum(OpenSockets, 2.0))",
        expression(FuncFactMean.singletonInstance, sumWithTwo).toString());

    CustomMetricTypeDescriptorImpl outer = (CustomMetricTypeDescriptorImpl) f.registry.createMetricType("Custom", "Outer", true);
    // Outer uses Load as a metric: isRecursive is true for Load and false for OpenSockets, even
    // though Load's own tree uses OpenSockets.
    outer.setExpressionTree(TREES.new Expression(outer, TREES.new Metric(load), "Custom"));
    assertTrue(outer.isRecursive("Load"));
    assertFalse(outer.isRecursive("OpenSockets"));
  }
}
