package com.bea.diagnostics.server;

import static org.junit.jupiter.api.Assertions.*;

import com.bea.diagnostics.common.RequestInfo;
import com.bea.diagnostics.common.RequestInfoTree;
import com.bea.diagnostics.common.RequestInfoTreeNode;
import com.bea.diagnostics.util.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ApplicationServerStandIn;

class RequestLocatorTest {
  static final String GAP = TextUtil.getDashboardTextFormatter().getGapNodeText();
  static ApplicationServerStandIn running, shutdown;
  final RequestLocator locator = new RequestLocator();

  @BeforeAll
  static void startServers() throws Exception {
    running = ApplicationServerStandIn.start("srv1", "RUNNING");
    shutdown = ApplicationServerStandIn.start("srv2", "SHUTDOWN");
    for (ApplicationServerStandIn s : new ApplicationServerStandIn[] {running, shutdown}) {
      before(s, "c1", 1, 100, "a.A", "outer");
      before(s, "c1", 2, 130, "a.B", "inner");
      after(s, "c1", 2, 150, 20000000);
      after(s, "c1", 1, 200, 100000000);
      before(s, "c2", 3, 300, "a.A", "outer");
      after(s, "c2", 3, 340, 40000000);
      s.addEvent(Map.of("TIMESTAMP", 120L, "CONTEXTID", "c1", "TYPE", "ThreadDumpAction-Before-9"));
    }
    // c3: a.A.outer calls itself, which calls a.C.leaf
    before(running, "c3", 4, 2000, "a.A", "outer");
    before(running, "c3", 5, 2010, "a.A", "outer");
    before(running, "c3", 6, 2012, "a.C", "leaf");
    after(running, "c3", 6, 2015, 3000000);
    after(running, "c3", 5, 2020, 10000000);
    after(running, "c3", 4, 2050, 50000000);
    // c4: two calls one after the other
    before(running, "c4", 7, 3000, "a.A", "outer");
    after(running, "c4", 7, 3010, 10000000);
    before(running, "c4", 8, 3020, "a.B", "inner");
    after(running, "c4", 8, 3050, 30000000);
    // c6 starts before c5
    before(running, "c6", 9, 4000, "a.A", "outer");
    after(running, "c6", 9, 4010, 10000000);
    before(running, "c5", 10, 4100, "a.A", "outer");
    after(running, "c5", 10, 4110, 10000000);
    // c7's After record has no transaction id; c8 comes after it
    before(running, "c7", 11, 5000, "a.A", "outer");
    HashMap<String, Object> noTx = new HashMap<>(Map.of("TIMESTAMP", 5010L, "CONTEXTID", "c7",
        "TYPE", "TraceElapsedTimeAction-After-11", "PAYLOAD", 10000000L));
    noTx.put("TXID", null);
    running.addEvent(noTx);
    before(running, "c8", 12, 5100, "a.A", "outer");
    after(running, "c8", 12, 5110, 10000000);
    // c9: an After record whose Before record is missing, then a whole call
    after(running, "c9", 13, 5990, 10000000);
    before(running, "c9", 14, 6000, "a.A", "outer");
    after(running, "c9", 14, 6050, 50000000);
  }

  @AfterAll
  static void stopServers() throws Exception {
    running.stop();
    shutdown.stop();
  }

  /** Only Before records name the call, so anything read from the wrong record shows. */
  static void before(ApplicationServerStandIn s, String ctx, int id, long t, String cls, String method)
      throws Exception {
    s.addEvent(Map.of("TIMESTAMP", t, "CONTEXTID", ctx, "TYPE", "TraceElapsedTimeAction-Before-" + id,
        "CLASSNAME", cls, "METHODNAME", method, "METHODDSC", "()V", "SCOPE", "web"));
  }

  static void after(ApplicationServerStandIn s, String ctx, int id, long t, long payload) throws Exception {
    s.addEvent(Map.of("TIMESTAMP", t, "CONTEXTID", ctx, "TYPE", "TraceElapsedTimeAction-After-" + id,
        "PAYLOAD", payload));
  }

  static String describe(RequestInfo r) {
    return r.getContextId() + " " + r.getScopeName() + " " + r.getClassName() + "." + r.getMethodName()
        + r.getSignature() + " " + r.getStartTime() + "-" + r.getEndTime() + " " + r.getElapsedTime();
  }

  static String gap(RequestInfoTreeNode node) {
    RequestInfo r = node.getRequestInfo();
    return node.isGapNode() + " " + r.getMethodName() + " " + r.getStartTime() + "-" + r.getEndTime() + " "
        + r.getElapsedTime();
  }

  static Map<String, String> statistics(RequestInfoTree tree) {
    tree.buildRequestInfoStatisticsData();
    return tree.getRequestInfoStatisticsData().stream().collect(Collectors.toMap(
        s -> s.getClassName() + "." + s.getMethodName(), s -> s.getInvocationCount() + " " + s.getTotalElapsedTime()));
  }

  @Test
  void listsOneRequestPerContext() {
    RequestInfo[] requests = locator.getRequestsWithinInterval("srv1", 0, 1000);
    assertEquals(2, requests.length);
    assertEquals("c1 web a.A.outer()V 100-200 100000000", describe(requests[0]));
    assertEquals("c2 web a.A.outer()V 300-340 40000000", describe(requests[1]));
    assertEquals("c2", Arrays.stream(locator.getRequestsWithinInterval("srv1", 250, 400))
        .map(RequestInfo::getContextId).collect(Collectors.joining(" ")));
    assertEquals("c6 c5", Arrays.stream(locator.getRequestsWithinInterval("srv1", 4000, 4200))
        .map(RequestInfo::getContextId).collect(Collectors.joining(" ")));
  }

  @Test
  void buildsTheCallTreeWithGapNodes() {
    RequestInfoTree tree = locator.getRequestInfoTree("srv1", "c1");
    assertEquals(1, tree.getRootNodes().size());
    RequestInfoTreeNode root = tree.getRootNodes().get(0);
    assertEquals("c1 web a.A.outer()V 100-200 100000000", describe(root.getRequestInfo()));
    RequestInfoTreeNode[] children = root.getChildNodes();
    assertEquals(3, children.length);
    assertEquals("true " + GAP + " 100-130 30000000", gap(children[0]));
    assertFalse(children[1].isGapNode());
    assertEquals("c1 web a.B.inner()V 130-150 20000000", describe(children[1].getRequestInfo()));
    assertEquals(0, children[1].getChildNodes().length);
    assertEquals("true " + GAP + " 150-200 50000000", gap(children[2]));
  }

  @Test
  void statisticsCountEachMethodAndLeaveGapsOut() {
    assertEquals(Map.of("a.A.outer", "1 100000000", "a.B.inner", "1 20000000"),
        statistics(locator.getRequestInfoTree("srv1", "c1")));
  }

  @Test
  void aMethodCalledInsideItselfCountsOnceButItsCalleesCount() {
    assertEquals(Map.of("a.A.outer", "1 50000000", "a.C.leaf", "1 3000000"),
        statistics(locator.getRequestInfoTree("srv1", "c3")));
  }

  @Test
  void aNullColumnOrAMissingBeforeRecordStopsNothing() {
    RequestInfo[] requests = locator.getRequestsWithinInterval("srv1", 5000, 5200);
    assertEquals("c7 c8", Arrays.stream(requests).map(RequestInfo::getContextId).collect(Collectors.joining(" ")));
    RequestInfoTree tree = locator.getRequestInfoTree("srv1", "c9");
    assertEquals("c9 web a.A.outer()V 6000-6050 50000000", describe(tree.getRootNodes().get(0).getRequestInfo()));
  }

  @Test
  void severalFinishedCallsInAContextMakeOneMarkedRequest() {
    RequestInfo[] requests = locator.getRequestsWithinInterval("srv1", 3000, 3100);
    assertEquals(1, requests.length);
    assertEquals("c4 web a.A.outer *()V 3000-3050 50000000", describe(requests[0]));
  }

  @Test
  void onlyARunningOrAdminServerIsRead() {
    assertEquals(0, locator.getRequestsWithinInterval("srv2", 0, 1000).length);
    assertNull(locator.getRequestInfoTree("srv2", "c1"));
    assertEquals(0, shutdown.getQueryCount());
    shutdown.setState("ADMIN");
    try {
      assertEquals(2, locator.getRequestsWithinInterval("srv2", 0, 1000).length);
      assertEquals(1, locator.getRequestInfoTree("srv2", "c1").getRootNodes().size());
    } finally {
      shutdown.setState("SHUTDOWN");
    }
  }

  @Test
  void aContextIdWithAQuoteIsNotQueried() {
    int queries = running.getQueryCount();
    assertNull(locator.getRequestInfoTree("srv1", "c1' OR 'a'='a"));
    assertEquals(queries, running.getQueryCount());
  }

  @Test
  void debugLoggerPrintsTheRequestListing() {
    String old = System.getProperty("WLDFDashboardDebug");
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setProperty("WLDFDashboardDebug", "true");
    System.setOut(new PrintStream(captured, true));
    try {
      locator.getRequestsWithinInterval("srv1", 0, 1000);
    } finally {
      System.setOut(out);
      if (old == null) {
        System.clearProperty("WLDFDashboardDebug");
      } else {
        System.setProperty("WLDFDashboardDebug", old);
      }
    }
    String text = captured.toString();
    assertTrue(text.contains("Requests within interval: 0 to 1000\n[1] c1 web a.A.outer()V [100 - 200"), text);
    assertTrue(text.contains("\n[2] c2 web a.A.outer()V [300 - 340"), text);
  }
}
