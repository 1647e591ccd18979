/*
 * Checks three static helpers of MetricValue on a straight line of points at x 0, 10 and 20, with
 * y equal to x: resampling onto a fixed step, copying a timestamp range, and printing points to
 * standard error.
 */
package com.bea.diagnostics.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MetricValueTest {
  static final List<MetricValue> LINE = List.of(new MetricValue(0, 0.0), new MetricValue(10, 10.0), new MetricValue(20, 20.0));

  @Test
  void normalizeInterpolatesOntoTheInterval() {
    // A step of 5 over 0 to 20 gives five points, and on y = x the new points interpolate to 5 and
    // 15.
    List values = MetricValue.normalizeDataInterval(LINE, 5);
    assertArrayEquals(new double[][] {{0, 5, 10, 15, 20}, {0, 5, 10, 15, 20}}, MetricValue.getXYValues(values));
    // A point that already sits on the grid is reused as is; the point at x 5 is new.
    assertSame(LINE.get(1), values.get(2));
    assertNotSame(LINE.get(1), values.get(1));
  }

  @Test
  void rangeCopiesInclusiveBoundsAfterWhatIsThere() {
    List<Object> to = new ArrayList<>(List.of("kept"));
    // Both bounds are inclusive, so 10 and 20 are copied and 0 is not, after the entry already
    // there.
    MetricValue.addMetricValuesInTimestampRange(LINE, to, 10, 20);
    assertEquals(List.of("kept", LINE.get(1), LINE.get(2)), to);
  }

  @Test
  void displayWritesToTheLogOrTheDebugLog() {
    PrintStream err = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Log prints to System.err, so swapping the stream captures the output, and finally puts the
    // old one back.
    System.setErr(new PrintStream(out, true));
    try {
      MetricValue.displayMetricValues("header", LINE, false);
      String logged = out.toString();
      assertTrue(logged.contains("header"));
      assertTrue(logged.contains("point[2]") && logged.contains("20.0"));
      out.reset();
      MetricValue.displayMetricValues("header", LINE, true);
      // Nothing appears because debug output needs the debug property, which is unset here.
      assertEquals("", out.toString());
    } finally {
      System.setErr(err);
    }
  }
}
