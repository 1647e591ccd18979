package com.bea.diagnostics.server;

import com.bea.diagnostics.common.RecordProcessor;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Talks to the server through the MBeans it registers in the JVM's MBean server: a runtime MBean
 * per server, with its state, and an archive MBean per server and archive, which answers queries.
 */
final class MBeanServerUtil {
	static final String DOMAIN = "com.bea.diagnostics";
	
	static ObjectName getServerRuntimeName(String serverName) throws Exception {
		return new ObjectName(DOMAIN + ":Type=ServerRuntime,Name=" + serverName);
	}
	
	static ObjectName getArchiveName(String serverName, String archiveName) throws Exception {
		return new ObjectName(DOMAIN + ":Type=Archive,Server=" + serverName + ",Name=" + archiveName);
	}
	
	/**
	 * Reads the State attribute of the server's runtime MBean, e.g. RUNNING or SHUTDOWN.
	 */
	static String getServerState(String serverName) throws Exception {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		return (String)mbs.getAttribute(getServerRuntimeName(serverName), "State");
	}
	
	/**
	 * Asks the server's archive for the records that match the query, with TIMESTAMP from startTime
	 * to endTime inclusive, and hands them to the processor in archive order until it returns false.
	 */
	static void processRecordsFromArchive(String serverName, String archiveName, String query,
			long startTime, long endTime, RecordProcessor processor) throws Exception {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		Object[][] records = (Object[][])mbs.invoke(getArchiveName(serverName, archiveName), "retrieveRecords",
				new Object[] {query, Long.valueOf(startTime), Long.valueOf(endTime)},
				new String[] {String.class.getName(), long.class.getName(), long.class.getName()});
		for (int i = 0; i < records.length; i++) {
			if (!processor.processRecord(records[i])) {
				break;
			}
		}
	}
	
	private MBeanServerUtil() {
	}
}
