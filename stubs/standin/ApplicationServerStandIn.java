/*
 * STAND-IN for the application server, which hosts the dashboard's server side at run time. It is
 * not the server: it registers, in the JVM's MBean server, what the request locator reads from one
 * server, namely
 *   com.bea.diagnostics:Type=ServerRuntime,Name=<server>              attribute State (settable)
 *   com.bea.diagnostics:Type=Archive,Server=<server>,Name=EventsDataArchive
 *                                                       operation retrieveRecords(query, start, end)
 * The event archive keeps its rows in an in-memory H2 table whose columns are laid out by
 * ArchiveConstants; a query runs as the WHERE clause of that table, with the time bounds as
 * parameters.
 */
package standin;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import weblogic.diagnostics.archive.ArchiveConstants;

/**
 * One application server, with its runtime state and its event archive.
 */
public class ApplicationServerStandIn {
	public interface ServerRuntimeMBean {
		String getState();
	}

	public interface ArchiveMBean {
		/**
		 * The rows that match the query with TIMESTAMP from startTime to endTime, both included, in
		 * the order they were added.
		 */
		Object[][] retrieveRecords(String query, long startTime, long endTime) throws Exception;
	}

	private static final List<String> COLUMNS = Arrays.asList(ArchiveConstants.EVENT_COLUMNS);

	private final ObjectName runtimeName;
	private final ObjectName archiveName;
	private final Connection archive;
	private volatile String state;
	private int queryCount;

	private ApplicationServerStandIn(String serverName, String state) throws Exception {
		this.state = state;
		runtimeName = new ObjectName("com.bea.diagnostics:Type=ServerRuntime,Name=" + serverName);
		archiveName = new ObjectName("com.bea.diagnostics:Type=Archive,Server=" + serverName + ",Name=EventsDataArchive");
		archive = DriverManager.getConnection("jdbc:h2:mem:");
		StringBuilder ddl = new StringBuilder("CREATE TABLE EVENTS (RECORDID BIGINT AUTO_INCREMENT PRIMARY KEY");
		for (String column : COLUMNS) {
			boolean number = column.equals("TIMESTAMP") || column.equals("PAYLOAD");
			ddl.append(", ").append(column).append(number ? " BIGINT DEFAULT 0" : " VARCHAR DEFAULT ''");
		}
		try (Statement statement = archive.createStatement()) {
			statement.execute(ddl.append(")").toString());
		}
	}

	/**
	 * Starts a server in the given state, e.g. RUNNING, with an empty event archive.
	 */
	public static ApplicationServerStandIn start(String serverName, String state) throws Exception {
		final ApplicationServerStandIn server = new ApplicationServerStandIn(serverName, state);
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		mbs.registerMBean(new StandardMBean(new ServerRuntimeMBean() {
			public String getState() {
				return server.state;
			}
		}, ServerRuntimeMBean.class), server.runtimeName);
		mbs.registerMBean(new StandardMBean(new ArchiveMBean() {
			public Object[][] retrieveRecords(String query, long startTime, long endTime) throws Exception {
				return server.retrieveRecords(query, startTime, endTime);
			}
		}, ArchiveMBean.class), server.archiveName);
		return server;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Adds a row to the event archive. Keys are column names; columns left out hold '' or 0.
	 */
	public synchronized void addEvent(Map<String, ?> row) throws Exception {
		List<String> names = new ArrayList<>(row.keySet());
		if (!COLUMNS.containsAll(names)) {
			throw new IllegalArgumentException("Not an event archive column: " + names);
		}
		String marks = String.join(", ", Collections.nCopies(names.size(), "?"));
		try (PreparedStatement insert = archive.prepareStatement(
				"INSERT INTO EVENTS (" + String.join(", ", names) + ") VALUES (" + marks + ")")) {
			for (int i = 0; i < names.size(); i++) {
				insert.setObject(i + 1, row.get(names.get(i)));
			}
			insert.executeUpdate();
		}
	}

	/**
	 * The number of archive queries received so far, including those that failed.
	 */
	public synchronized int getQueryCount() {
		return queryCount;
	}

	synchronized Object[][] retrieveRecords(String query, long startTime, long endTime) throws Exception {
		queryCount++;
		List<Object[]> records = new ArrayList<>();
		try (PreparedStatement select = archive.prepareStatement("SELECT " + String.join(", ", COLUMNS)
				+ " FROM EVENTS WHERE TIMESTAMP BETWEEN ? AND ? AND (" + query + ") ORDER BY RECORDID")) {
			select.setLong(1, startTime);
			select.setLong(2, endTime);
			try (ResultSet rs = select.executeQuery()) {
				while (rs.next()) {
					Object[] record = new Object[COLUMNS.size()];
					for (int i = 0; i < record.length; i++) {
						record[i] = rs.getObject(i + 1);
					}
					records.add(record);
				}
			}
		}
		return records.toArray(new Object[0][]);
	}

	/**
	 * Unregisters the server's MBeans and drops its archive.
	 */
	public synchronized void stop() throws Exception {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		mbs.unregisterMBean(runtimeName);
		mbs.unregisterMBean(archiveName);
		archive.close();
	}
}
