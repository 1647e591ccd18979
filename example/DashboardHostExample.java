/*
 * Runs three host jobs in turn, each on its own server or page object. First it records the Before
 * and After events of one request, lists the requests found in a time window, prints the rebuilt
 * call tree and then the per-method statistics. Next it defines Load as Sum(OpenSockets, Threads),
 * answers the chart interfaces with proxies, feeds the two raw series and prints the custom
 * series' points. Last it writes a view and a setting through the preferences page and reads them
 * back. The chart proxies and the chart job's loops share the rawSeries list.
 */
import com.bea.diagnostics.common.MetricValue;
import com.bea.diagnostics.common.RequestInfo;
import com.bea.diagnostics.common.RequestInfoStatistics;
import com.bea.diagnostics.common.RequestInfoTree;
import com.bea.diagnostics.common.RequestInfoTreeNode;
import com.bea.diagnostics.dashboard.BinaryFunctionFactory;
import com.bea.diagnostics.dashboard.ChartPanelDataModel;
import com.bea.diagnostics.dashboard.CustomMetricExpressionTree;
import com.bea.diagnostics.dashboard.CustomMetricExpressionTreeImpl;
import com.bea.diagnostics.dashboard.CustomMetricTypeDescriptorImpl;
import com.bea.diagnostics.dashboard.MetricRegistry;
import com.bea.diagnostics.dashboard.MetricTypeDescriptorImpl;
import com.bea.diagnostics.dashboard.WLDFChartModel;
import com.bea.diagnostics.dashboard.chart.model.DashboardChartDataModel;
import com.bea.diagnostics.dashboard.model.CustomMetricSeries;
import com.bea.diagnostics.dashboard.model.WLSDiagnosticDataSeries;
import com.bea.diagnostics.dashboard.model.WLSDiagnosticDataSeriesFactory;
import com.bea.diagnostics.dashboard.preference.MetricGraphPrefBean;
import com.bea.diagnostics.dashboard.preference.PreferenceUtil;
import com.bea.diagnostics.dashboard.preference.ViewPrefBean;
import com.bea.diagnostics.server.RequestLocator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.ApplicationServerStandIn;
import standin.ConsolePreferencesPageStandIn;

/**
 * Does the host's part for the library's jobs: the server's for the request locator, the
 * dashboard's for a custom metric chart, and the console's for the preferences.
 */
public class DashboardHostExample {
	/**
	 * The three jobs share no state, so each runs independently of the others.
	 */
	public static void main(String[] args) throws Exception {
		traceRequests();
		chartCustomMetric();
		savePreferences();
	}

	/** The server: a traced request of two nested calls, located and rebuilt. */
	static void traceRequests() throws Exception {
		ApplicationServerStandIn server = ApplicationServerStandIn.start("srv1", "RUNNING");
		// The events nest: checkout runs from 100 to 200 and reserve from 130 to 150 inside it.
		// Each After payload is the elapsed time at 1,000,000 per timestamp unit, e.g. reserve's
		// 20000000 is 150 - 130 = 20 units.
		event(server, 100, "Before-1", "shop.Cart", "checkout", 0);
		event(server, 130, "Before-2", "shop.Stock", "reserve", 0);
		event(server, 150, "After-2", "shop.Stock", "reserve", 20000000L);
		event(server, 200, "After-1", "shop.Cart", "checkout", 100000000L);

		RequestLocator locator = new RequestLocator();
		System.out.println("Requests:");
		// The window 0 to 1000 covers every recorded timestamp, from 100 to 200.
		for (RequestInfo request : locator.getRequestsWithinInterval("srv1", 0, 1000)) {
			System.out.println("  " + request.getContextId() + " " + request.getClassName() + "."
					+ request.getMethodName() + " " + request.getStartTime() + "-" + request.getEndTime());
		}
		RequestInfoTree tree = locator.getRequestInfoTree("srv1", "ctx-1");
		System.out.println("Call tree of ctx-1:");
		for (RequestInfoTreeNode root : tree.getRootNodes()) {
			print(root, "  ");
		}
		// The statistics are built from the tree before they are read below.
		tree.buildRequestInfoStatisticsData();
		System.out.println("Statistics:");
		for (RequestInfoStatistics stats : tree.getRequestInfoStatisticsData()) {
			System.out.println("  " + stats.getClassName() + "." + stats.getMethodName() + ": "
					+ stats.getInvocationCount() + " call(s), " + stats.getTotalElapsedTime() + " elapsed");
		}
		server.stop();
	}

	static void event(ApplicationServerStandIn server, long time, String type, String className,
			String method, long payload) throws Exception {
		// The TYPE value joins the action prefix to Before-n or After-n, and the same context id
		// ties all four events to one request.
		server.addEvent(Map.of("TIMESTAMP", time, "CONTEXTID", "ctx-1", "TYPE", "TraceElapsedTimeAction-" + type,
				"CLASSNAME", className, "METHODNAME", method, "METHODDSC", "()V", "SCOPE", "shop", "PAYLOAD", payload));
	}

	/**
	 * Prints depth first, adding two spaces per level; a gap node is printed by method name alone,
	 * without a class.
	 */
	static void print(RequestInfoTreeNode node, String indent) {
		RequestInfo info = node.getRequestInfo();
		System.out.println(indent + (node.isGapNode() ? "" : info.getClassName() + ".") + info.getMethodName()
				+ " " + info.getStartTime() + "-" + info.getEndTime() + " elapsed " + info.getElapsedTime());
		for (RequestInfoTreeNode child : node.getChildNodes()) {
			print(child, indent + "  ");
		}
	}

	/** The dashboard: Load = Sum(OpenSockets, Threads), charted from two raw series. */
	static void chartCustomMetric() throws Exception {
		MetricRegistry registry = new MetricRegistry();
		MetricTypeDescriptorImpl sockets = registry.createMetricType("ServerRuntime", "OpenSockets", false);
		MetricTypeDescriptorImpl threads = registry.createMetricType("ServerRuntime", "Threads", false);
		// Passing true asks the registry for a custom type, hence the cast.
		CustomMetricTypeDescriptorImpl load = (CustomMetricTypeDescriptorImpl) registry.createMetricType("Custom", "Load", true);
		CustomMetricExpressionTreeImpl trees = CustomMetricExpressionTreeImpl.getInstance();
		// get() throws NoSuchElementException if no binary factory is named Sum.
		CustomMetricExpressionTree.FunctionFactory sum = Arrays.stream(trees.getFunctionFactories())
				.filter(f -> f instanceof BinaryFunctionFactory && f.getName().equals("Sum")).findFirst().get();
		// The metric parts read as their attribute names, so the expression text is
		// Sum(OpenSockets, Threads).
		load.setExpressionTree(trees.new Expression(load, sum.makeFunction(new CustomMetricExpressionTree.Part[] {
				trees.new Metric(sockets), trees.new Metric(threads)}), "Custom"));
		System.out.println("Custom metric Load = " + load.getExpressionAsString());

		List<WLSDiagnosticDataSeries> rawSeries = new ArrayList<>();
		// Every call on this proxy answers with the registry, whatever the method.
		ChartPanelDataModel panel = implement(ChartPanelDataModel.class, (p, m, a) -> registry);
		WLDFChartModel chart = implement(WLDFChartModel.class, (p, m, a) -> switch (m.getName()) {
			case "getChartPanelDataModel" -> panel;
			case "getSampleIntervalMillis" -> 1000;
			case "getDisplayName" -> "Load chart";
			// The raw series reach rawSeries only through this method, so the loop below sees just
			// the series the custom series added.
			case "addRawMetric" -> rawSeries.add((WLSDiagnosticDataSeries) a[0]);
			case "removeRawMetric" -> rawSeries.remove(a[0]);
			default -> null;
		});
		DashboardChartDataModel model = implement(DashboardChartDataModel.class, (p, m, a) -> switch (m.getName()) {
			case "getWLDFChart" -> chart;
			// allMatch on an empty list is true, so this holds as well before any raw series is
			// added.
			case "allRawMetricsInitialized" -> rawSeries.stream().allMatch(WLSDiagnosticDataSeries::isInitialized);
			default -> null;
		});

		MetricGraphPrefBean pref = new MetricGraphPrefBean();
		pref.setServerName("srv1");
		pref.setInstanceName("srv1");
		pref.setAttributeName("Load");
		// The factory is handed only the panel and the preference, whose attribute names the
		// custom Load type.
		CustomMetricSeries series = (CustomMetricSeries) WLSDiagnosticDataSeriesFactory.createSeries(panel, pref);
		series.setMaxDataPoints(100);
		series.setChartModel(model);
		// The first update comes before any raw series has values.
		series.modelUpdated(model);

		long start = series.getConsumerInfo().getInitialCalculationTime();
		Thread.sleep(10);
		for (WLSDiagnosticDataSeries raw : rawSeries) {
			boolean isSockets = raw.getChartMetric().getAttributeName().equals("OpenSockets");
			List<MetricValue> values = new ArrayList<>();
			for (int i = 1; i <= 3; i++) {
				// Both raw series get points at start+1, start+2 and start+3; OpenSockets takes
				// 10, 20 and 30, Threads 1, 2 and 3.
				values.add(new MetricValue(start + i, Double.valueOf(isSockets ? 10 * i : i)));
			}
			raw.setMaxDataPoints(100);
			raw.initializeSeries(values);
			System.out.println("Raw series " + raw.getSeriesName() + ": " + Arrays.toString(raw.getYValues()));
		}
		// The second update comes after both raw series are initialized.
		series.modelUpdated(model);
		System.out.println("Custom series " + series.getSeriesName() + ":");
		double[] xs = series.getXValues();
		double[] ys = series.getYValues();
		for (int i = 0; i < xs.length; i++) {
			// Each x is a timestamp, printed as its offset in milliseconds from start.
			System.out.println("  start+" + ((long) xs[i] - start) + " ms: " + ys[i]);
		}
		series.unload();
	}

	@SuppressWarnings("unchecked")
	static <T> T implement(Class<T> type, InvocationHandler handler) {
		// The proxy implements only the one interface, and the handler answers each call by the
		// method's name or value.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, handler);
	}

	/** The console: a view saved through the preferences page and read back. */
	static void savePreferences() throws Exception {
		ConsolePreferencesPageStandIn page = ConsolePreferencesPageStandIn.start();
		// The property is set to the page's code base before PreferenceUtil is made or used.
		System.setProperty("com.bea.diagnostics.console.codeBase", page.getCodeBase());
		ViewPrefBean view = new ViewPrefBean();
		view.setName("Overview");
		PreferenceUtil prefs = new PreferenceUtil();
		// The view is keyed by its name after the view prefix; the autoscroll speed is stored as
		// the string "10".
		prefs.writePreferences(Map.of("com.bea.diagnostics.dashboard.preference.view.Overview", view,
				"com.bea.diagnostics.dashboard.preference.autoscrollSpeed", "10"));
		System.out.println("Preferences read back:");
		for (Object entry : prefs.readPreferences().entrySet()) {
			Map.Entry pref = (Map.Entry) entry;
			Object value = pref.getValue();
			// A view is shown by its name; any other value is printed through its string form.
			System.out.println("  " + pref.getKey() + " = "
					+ (value instanceof ViewPrefBean ? "view named " + ((ViewPrefBean) value).getName() : value));
		}
		page.stop();
	}
}
