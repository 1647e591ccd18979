/*
 * Writes server-side failures to the dashboard log as info messages, with the exception's full
 * stack trace in the text.
 */
package com.bea.diagnostics.server;

import com.bea.diagnostics.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log messages of the server side of the dashboard.
 */
final class WLDFConsoleExtensionLogger {
	static void logErrorProcessingInstrumentationRecords(Exception e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		Log.log("Error processing instrumentation records: " + trace);
	}
	
	private WLDFConsoleExtensionLogger() {
	}
}
