/*
 * Rebuilds timed method calls from a server's WLDF events archive by reading records whose TYPE
 * starts with TraceElapsedTimeAction- and pairing each Before record with the After record that
 * has the same context id and invocation number. RequestLocator queries the archive through
 * MBeanServerUtil only when the server state is RUNNING or ADMIN, and hands a builder over as the
 * RecordProcessor. RequestInfoListBuilder keeps one stack per context id, where a raw Before
 * record waits until its After record replaces it with a RequestInfo. Its getRequests drains those
 * stacks into one summary per context. RequestInfoTreeBuilder reuses the same stacks but nests
 * finished calls as child nodes and fills untraced time with gap nodes, and its tree exists only
 * after buildRequestInfoTree runs.
 */
package com.bea.diagnostics.server;

import com.bea.diagnostics.common.RecordProcessor;
import com.bea.diagnostics.common.RequestInfo;
import com.bea.diagnostics.common.RequestInfoTree;
import com.bea.diagnostics.common.RequestInfoTreeNode;
import com.bea.diagnostics.i18n.DashboardTextFormatter;
import com.bea.diagnostics.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import weblogic.diagnostics.archive.ArchiveConstants;
import weblogic.diagnostics.debug.DebugLogger;

/**
 * Holds no per-query state; each public call creates its own builder, so stacks are never shared
 * between queries.
 */
public final class RequestLocator {
	/**
	 * Supplies the localized method-name text given to gap nodes.
	 */
	private static DashboardTextFormatter DASHBOARD_FORMATTER = TextUtil.getDashboardTextFormatter();
	
	static final DebugLogger DEBUG_LOGGER = DebugLogger.getDebugLogger("WLDFDashboardDebug");
	
	/**
	 * Archive column positions, looked up by name once when the class loads; every record array is
	 * indexed with these.
	 */
	static final int TIMESTAMP = getColumnIndex("TIMESTAMP");
	static final int CONTEXTID = getColumnIndex("CONTEXTID");
	static final int TYPE      = getColumnIndex("TYPE");
    static final int SCOPE      = getColumnIndex("SCOPE");
    static final int CLASSNAME  = getColumnIndex("CLASSNAME");
    static final int METHODNAME = getColumnIndex("METHODNAME");
    static final int METHODDSC  = getColumnIndex("METHODDSC");
    static final int PAYLOAD    = getColumnIndex("PAYLOAD");
    static final int TXID       = getColumnIndex("TXID");
    static final int USERID	    = getColumnIndex("USERID");
    static final int DOMAIN     = getColumnIndex("DOMAIN");
    static final int SERVER     = getColumnIndex("SERVER");
    static final int MODULE     = getColumnIndex("MODULE");
    static final int MONITOR     = getColumnIndex("MONITOR");
    static final int FILENAME    = getColumnIndex("FILENAME");
    static final int LINENUM     = getColumnIndex("LINENUM");
    static final int CTXPAYLOAD  = getColumnIndex("CTXPAYLOAD");
    static final int DYES        = getColumnIndex("DYES");
    static final int THREADNAME  = getColumnIndex ("THREADNAME");
    
    private static final int getColumnIndex(String columnName) {
    	return ArchiveConstants.getColumnIndex(1, columnName);
    }
    
    /**
     * Number values convert directly and other non-null values are parsed from their text. Null,
     * unparseable text or a failing index all give 0, which is logged only when debug is enabled;
     * for example "1500" gives 1500 and "abc" gives 0.
     */
    private static long getLongValue(Object[] record, int fieldNo) {
    	long result = 0L;
    	Object value = null;
    	
    	try {
    		value = record[fieldNo];
    		if (value instanceof Number) {
    			result = ((Number)value).longValue();
    		}
    		else if (value != null) {
    			result = Long.parseLong(value.toString());
    		}
    	}
    	catch (Exception e) {
    		if (DEBUG_LOGGER.isDebugEnabled()) {
    			DEBUG_LOGGER.debug("Bad value for RequestLocator.getLongValue() : " + value);
    		}
    	}
    	
    	return result;
    }
    
    /**
     * A null field gives null.
     */
    private static String getStringValue(Object[] record, int fieldNo) {
    	return record[fieldNo] == null ? null : record[fieldNo].toString();
    }
    
    /**
     * If the server is in another state, or the query throws (the error is logged), whatever the
     * builder collected is still returned, possibly an empty array.
     */
    public RequestInfo[] getRequestsWithinInterval(String serverName, long startTime, long endTime) {
    	RequestInfoListBuilder builder = new RequestInfoListBuilder();
    	
    	try {
			String state = MBeanServerUtil.getServerState(serverName);
	    	if (state.equals("RUNNING") || state.equals("ADMIN"))
	    	{
	    		MBeanServerUtil.processRecordsFromArchive(serverName, "EventsDataArchive",
	    				"TYPE LIKE 'TraceElapsedTimeAction-%'", startTime, endTime, builder);
	    	}
		} catch (Exception e) {
			WLDFConsoleExtensionLogger.logErrorProcessingInstrumentationRecords(e);
		}
    	
    	// getRequests empties the builder's stacks, so it runs once and only after the archive
    	// query.
    	RequestInfo[] requestInfos = builder.getRequests();
    	if (DEBUG_LOGGER.isDebugEnabled()) {
    		StringBuffer sb = new StringBuffer();
    		sb.append("Requests within interval: " + startTime + " to " + endTime + "\n");
    		for(int i = 0; i < requestInfos.length; i++) {
    			sb.append("[" + (i+1) + "] " + requestInfos[i] + "\n");
    		}
    		DEBUG_LOGGER.debug(sb.toString());
    	}
    	
    	return requestInfos;
    }
    
    /**
     * Returns null when the server is not RUNNING or ADMIN, when the id holds a quote, or when the
     * query throws, because only buildRequestInfoTree creates the tree.
     */
    public RequestInfoTree getRequestInfoTree(String serverName, String contextId) {
    	RequestInfoTreeBuilder builder = new RequestInfoTreeBuilder(contextId);
    	
    	try {
			String state = MBeanServerUtil.getServerState(serverName);
			// A quote in the context id would alter the archive query, so such ids are not queried
			if ((state.equals("RUNNING") || state.equals("ADMIN"))
					&& (contextId == null || contextId.indexOf('\'') < 0))
			{
				// The range 0 to Long.MAX_VALUE covers all time, so only the context id narrows
				// the records.
				MBeanServerUtil.processRecordsFromArchive(serverName, "EventsDataArchive",
						"TYPE LIKE 'TraceElapsedTimeAction-%' AND CONTEXTID = '" + contextId + "'", 0L, Long.MAX_VALUE, builder);
				
				// Must follow the query, because it turns what is left on this context's stack
				// into root nodes.
				builder.buildRequestInfoTree();
			}
		} catch (Exception e) {
			WLDFConsoleExtensionLogger.logErrorProcessingInstrumentationRecords(e);
		}
		
    	return builder.getRequestInfoTree();
    }
    
    /**
     * Each context's stack mixes raw Before records (Object[]) with finished calls (RequestInfo),
     * and subclasses push their own kinds of finished item.
     */
    private class RequestInfoListBuilder implements RecordProcessor {
    	protected Map requestStacks;
    	
    	RequestInfoListBuilder() {
    		requestStacks =  new HashMap();
    	}
		
		/**
		 * Records with a blank context id are skipped, and types that are neither Before nor After
		 * are ignored; true is returned for every record.
		 */
		public boolean processRecord(Object[] record) {
			String contextId = getStringValue(record, CONTEXTID);
			if (contextId != null && contextId.trim().length() != 0) {
				String type = getStringValue(record, TYPE);
				if (DEBUG_LOGGER.isDebugEnabled()) {
					DEBUG_LOGGER.debug("Processing record " + type + "/" + record[CLASSNAME] + "." +
							             record[METHODNAME]);
				}
				
				if (type.startsWith("TraceElapsedTimeAction-Before-")) {
					beginCall(contextId, record);
				}
				else if (type.startsWith("TraceElapsedTimeAction-After-")) {
					endCall(contextId, record);
				}
			}
			
			return true;
		}
		
		/**
		 * Pops each context's stack from the top. For stack [Info A, Info B], the result is A with
		 * its end time stretched to B's end and its method name marked, while one finished call is
		 * returned unchanged.
		 */
		RequestInfo[] getRequests() {
			ArrayList requests = new ArrayList();
			for (Iterator it = requestStacks.values().iterator(); it.hasNext();) {
				Stack stack = (Stack)it.next();
				ArrayList infoList = null;
				long startTime = Long.MAX_VALUE;
				long endTime = 0;
				
				while(!stack.isEmpty()) {
					Object item = stack.pop();
					if (item instanceof RequestInfo) {
						RequestInfo requestInfo = (RequestInfo)item;
						if (requestInfo.getStartTime() < startTime) {
							startTime = requestInfo.getStartTime();
						}
						if (requestInfo.getEndTime() > endTime) {
							endTime = requestInfo.getEndTime();
						}
						
						if (infoList == null) {
							infoList = new ArrayList();
						}
						// Prepending undoes the pop order, so index 0 is the earliest finished
						// call.
						infoList.add(0, requestInfo);
					}
					else {
						// An unmatched Before record discards the calls collected above it, so
						// only the run of finished calls beneath the lowest such record survives.
						infoList = null;
					}
				}

				// Several completed calls in one context are reported as one request marked with " *"
				if (infoList != null && infoList.size() > 0) {
					RequestInfo requestInfo = (RequestInfo)infoList.get(0);
					if (infoList.size() > 1) {
						requestInfo.setEndTime(endTime);
						// The timestamp span is scaled by 1,000,000, the same factor used for gap
						// nodes; start 100 and end 250 give 150,000,000.
						requestInfo.setElapsedTime((endTime - startTime) * 1000000);
						requestInfo.setMethodName(requestInfo.getMethodName() + " *");
					}
					requests.add(requestInfo);
				}
			}
			
			RequestInfo[] result = (RequestInfo[])requests.toArray(new RequestInfo[requests.size()]);
			// Arrays.sort uses RequestInfo's natural ordering, so RequestInfo must be Comparable
			// or this throws ClassCastException.
			Arrays.sort(result);
			return result;
		}
		
		/**
		 * Parses the text after the last '-' of TYPE, so "TraceElapsedTimeAction-Before-7" gives
		 * 7. A missing TYPE or a non-numeric suffix gives -1, which callers treat as unusable.
		 */
		protected int getInvocationId(Object[] record) {
	    	try {
	    		String type = (String)record[TYPE];
	    		return Integer.parseInt(type.substring(type.lastIndexOf('-') + 1));
	    	}
	    	catch (Exception e) {
	    		return -1;
	    	}
    	}
		
		/**
		 * Creates the stack the first time a context id is seen, so it never returns null.
		 */
		protected Stack getCallStack(String contextId) {
	    	Stack stack = (Stack)requestStacks.get(contextId);
	    	if (stack == null) {
	    			stack = new Stack();
	    		requestStacks.put(contextId, stack);
	    	}
	    	
	    	return stack;
    	}
		
		/**
		 * Returns null unless both records carry the same positive invocation id. Identity,
		 * signature and start time come from the Before record, while end time, elapsed time
		 * (PAYLOAD) and location come from the After record.
		 */
		protected RequestInfo makeRequestInfo(Object[] beginningRecord, Object[] endRecord) {
	    	int id1 = getInvocationId(beginningRecord);
	    	int id2 = getInvocationId(endRecord);
	    	if (id1 <= 0 || id2 <= 0 || id1 != id2) {
	    		return null;
	    	}
	    	    	
	    	RequestInfo result = new RequestInfo();
	    	result.setDomainName(getStringValue(endRecord, DOMAIN));
	    	result.setServerName(getStringValue(endRecord, SERVER));
	    	result.setContextId(getStringValue(beginningRecord, CONTEXTID));
	    	result.setStartTime(getLongValue(beginningRecord, TIMESTAMP));
	    	result.setModuleName(getStringValue(endRecord, MODULE));
	    	result.setScopeName(getStringValue(beginningRecord, SCOPE));
	    	result.setClassName(getStringValue(beginningRecord, CLASSNAME));
	    	result.setFileName(getStringValue(endRecord, FILENAME));
	    	result.setLineNumber(getStringValue(endRecord, LINENUM));
	    	result.setMonitorName(getStringValue(endRecord, MONITOR));
	    	result.setMethodName(getStringValue(beginningRecord, METHODNAME));
	    	result.setSignature(getStringValue(beginningRecord, METHODDSC));
	    	result.setEndTime(getLongValue(endRecord, TIMESTAMP));
	    	result.setElapsedTime(getLongValue(endRecord, PAYLOAD));
	    	result.setTransactionId(getStringValue(endRecord, TXID));
	    	result.setUserId(getStringValue(endRecord, USERID));
	    	result.setContextPayload(getStringValue(endRecord, CTXPAYLOAD));
	    	result.setDyes(getStringValue(endRecord, DYES));
	    	
	    	return result;
		}
		
		/**
		 * The record stays on the stack until an After record with the same invocation id consumes
		 * it.
		 */
		protected void beginCall(String contextId, Object[] record) {
	    	Stack stack = getCallStack(contextId);
	    	
	    	if (DEBUG_LOGGER.isDebugEnabled()) {
	    		DEBUG_LOGGER.debug("Call begin : " + record[CLASSNAME] + "." +
	    											 record[METHODNAME]);
	    	}
	    	
	    	stack.push(record);
	    }
	    
		/**
		 * For Before-1, Before-2, After-2 and After-1, the stack becomes [rec1, Info2] and then
		 * [Info1]. Only outermost calls survive, because nested results popped on the way are
		 * dropped.
		 */
		protected void endCall(String contextId, Object[] record) {
	    	if (DEBUG_LOGGER.isDebugEnabled()) {
	    		DEBUG_LOGGER.debug("Call end : " + record[CLASSNAME] + "." +
				 								 record[METHODNAME]);
	    	}
	    	
	    	int id2 = getInvocationId(record);
	    	if (id2 <= 0) {
	    		return;
	    	}
	    	
	    	Stack stack = getCallStack(contextId);
	    	
	    	// Popped items that do not match, both finished calls and other Before records, are
	    	// discarded. With no match the stack ends up empty and nothing is pushed.
	    	while(!stack.empty()) {
	    		Object item = stack.pop();
	    		if (item instanceof Object[]) {
	    			Object[] beginningRecord = (Object[])item;
	    			int id1 = getInvocationId(beginningRecord);
	    			if (id1 == id2) {
	    				RequestInfo requestInfo = makeRequestInfo(beginningRecord, record);
	    				stack.push(requestInfo);
	    				break;
	    			}
	    		}
	    	}
	    }
    }
    
    /**
     * Pushes RequestInfoTreeNode items instead of RequestInfo, so nested calls are kept as
     * children instead of being dropped.
     */
    private class RequestInfoTreeBuilder extends RequestInfoListBuilder {
    	/**
    	 * Only buildRequestInfoTree reads this id; record handling uses the id passed in with each
    	 * record.
    	 */
    	private String contextId;
		private RequestInfoTree requestInfoTree;
		
		RequestInfoTreeBuilder(String contextId) {
			super();
			this.contextId = contextId;
		}
		
		/**
		 * Null until buildRequestInfoTree has run.
		 */
		RequestInfoTree getRequestInfoTree() {
			return requestInfoTree;
		}
		
		/**
		 * Finished calls popped before the matching Before record become children of the new node.
		 * Any unmatched Before record passed over is discarded. With no match the popped items
		 * are dropped, as in the list builder.
		 */
		protected void endCall(String contextId, Object[] endRecord) {
	    	int endRecordID = getInvocationId(endRecord);
	    	if (DEBUG_LOGGER.isDebugEnabled()) {
	    		DEBUG_LOGGER.debug("Call end : " + endRecord[CLASSNAME] + "." +
	    										 endRecord[METHODNAME]);
	    	}
	    	
	    	if (endRecordID <= 0) {
	    		return;
	    	}
	    	
	    	ArrayList childNodes = new ArrayList();
	    	Object[] beginningRecord = null;
	    	Stack recordStack = getCallStack(contextId);
	    	while (!recordStack.empty()) {
	    		Object stackItem = recordStack.pop();
	    		// Children are collected in pop order, latest call first.
	    		if (stackItem instanceof RequestInfoTreeNode) {
	    			childNodes.add(stackItem);
	    		}
	    		else if (stackItem instanceof Object[]) {
	    			Object[] record = (Object[])stackItem;
	    			int recordID = getInvocationId(record);
	    			if (recordID == endRecordID) {
	    				beginningRecord = record;
	    				break;
	    			}
	    		}
	    	}
	    	
	    	// When nothing matched, beginningRecord is null; getInvocationId catches the resulting
	    	// exception and gives -1, so no node is made.
	    	RequestInfo requestInfo = makeRequestInfo(beginningRecord, endRecord);
	    	if (requestInfo == null) {
	    		return;
	    	}
	    	RequestInfoTreeNode nodeToAdd = new RequestInfoTreeNode(requestInfo);
	    	
	    	long startTime = requestInfo.getStartTime();
	    	long endTime = requestInfo.getEndTime();

	    	// Time between child calls that no traced call covers is shown as gap nodes
	    	int childNodeCount = childNodes.size();
	    	// Walking the list backwards visits children in time order. For a parent 100–200 with
	    	// children 120–150 and 160–170, gaps 100–120 and 150–160 are added here, with 170–200
	    	// added after the loop.
	    	for (int i = childNodeCount - 1; i >= 0; i--) {
	    		RequestInfoTreeNode childNode = (RequestInfoTreeNode)childNodes.get(i);
	    		RequestInfo childRequestInfo = childNode.getRequestInfo();
	    		
	    		long childStartTime = childRequestInfo.getStartTime();
	    		if (childStartTime > startTime) {
		    		RequestInfo gapRequestInfo = new RequestInfo();
		    		gapRequestInfo.setStartTime(startTime);
		    		gapRequestInfo.setEndTime(childStartTime);
		    		gapRequestInfo.setElapsedTime((childStartTime - startTime) * 1000000);
		    		gapRequestInfo.setMethodName(DASHBOARD_FORMATTER.getGapNodeText());
		    		
		    		RequestInfoTreeNode gapNode = new RequestInfoTreeNode(gapRequestInfo);
		    		gapNode.setGapNode(true);

		    		nodeToAdd.addChildNode(gapNode);
	    		}
	    		
	    		nodeToAdd.addChildNode(childNode);
	    		
	    		// The cursor moves to each child's end, so the next gap starts where that child
	    		// finished.
	    		startTime = childNode.getRequestInfo().getEndTime();
	    	}
	    	
	    	// A call with no traced children gets no gap node, even though its whole span is
	    	// untraced.
	    	if (childNodeCount > 0 && endTime > startTime) {
	    		RequestInfo gapRequestInfo = new RequestInfo();
	    		gapRequestInfo.setStartTime(startTime);
	    		gapRequestInfo.setEndTime(endTime);
	    		gapRequestInfo.setElapsedTime((endTime - startTime) * 1000000);
	    		gapRequestInfo.setMethodName(DASHBOARD_FORMATTER.getGapNodeText());
	    		
	    		RequestInfoTreeNode gapNode = new RequestInfoTreeNode(gapRequestInfo);
	    		gapNode.setGapNode(true);
	    		
	    		nodeToAdd.addChildNode(gapNode);
	    	}
	    	
	    	recordStack.push(nodeToAdd);
	    }
		
		/**
		 * Runs once after all records are processed, and pops every remaining item off this
		 * context's stack.
		 */
		private void buildRequestInfoTree() {
			Stack stack = getCallStack(contextId);
			
			// The tree is created even when the stack is empty, but it is marked populated only
			// when items were present.
			requestInfoTree = new RequestInfoTree(contextId);
			
			if (stack == null || stack.isEmpty()) {
				return;
			}
			if (DEBUG_LOGGER.isDebugEnabled()) {
				DEBUG_LOGGER.debug("Got stack " + stack + " for context id:" + contextId);
			}
			
			while (!stack.isEmpty()) {
				Object item = stack.pop();
				// Unmatched Before records left on the stack are skipped, and root nodes are
				// offered latest first.
				if (item instanceof RequestInfoTreeNode) {
					requestInfoTree.addRootNode((RequestInfoTreeNode)item);
				}
			}
			
			requestInfoTree.setTreePopulated(true);
		}
    }
}
