/*
 * STAND-IN for the application server's archive column table, which the server provides at run
 * time. Written for this project from its callers; it lays out the event archive's columns.
 */
package weblogic.diagnostics.archive;

/**
 * The columns of the server's archives.
 */
public final class ArchiveConstants {
	/**
	 * The event archive's type.
	 */
	public static final int EVENTS_ARCHIVE = 1;

	/**
	 * The event archive's columns, by index.
	 */
	public static final String[] EVENT_COLUMNS = {
		"DOMAIN", "TIMESTAMP", "CONTEXTID", "TXID", "USERID", "TYPE", "MODULE", "SERVER",
		"METHODDSC", "MONITOR", "FILENAME", "LINENUM", "THREADNAME", "CLASSNAME", "METHODNAME",
		"SCOPE", "CTXPAYLOAD", "DYES", "PAYLOAD"
	};

	/**
	 * Returns the index of the named column of the archive type, or -1 when it has no such column.
	 */
	public static int getColumnIndex(int archiveType, String columnName) {
		if (archiveType == EVENTS_ARCHIVE) {
			for (int i = 0; i < EVENT_COLUMNS.length; i++) {
				if (EVENT_COLUMNS[i].equals(columnName)) {
					return i;
				}
			}
		}
		return -1;
	}

	private ArchiveConstants() {
	}
}
