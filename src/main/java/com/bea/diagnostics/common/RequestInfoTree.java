package com.bea.diagnostics.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestInfoTree implements Serializable {
  private static final long serialVersionUID = 1L;
  private String diagnosticContextId;
  private List<RequestInfoTreeNode> rootNodes = new ArrayList<RequestInfoTreeNode>();
  private boolean treePopulated = false;
  /**
   * Stays null until buildRequestInfoStatisticsData runs, and is replaced by a new list on every
   * rebuild.
   */
  private List<RequestInfoStatistics> requestInfoStats = null;

  public RequestInfoTree(String diagnosticContextId) {
    this.diagnosticContextId = diagnosticContextId;
  }

  public boolean addRootNode(RequestInfoTreeNode node) {
    return rootNodes.add(node);
  }

  public String getDiagnosticContextId() {
    return diagnosticContextId;
  }

  public List<RequestInfoTreeNode> getRootNodes() {
    return rootNodes;
  }

  public boolean isTreePopulated() {
    return treePopulated;
  }

  public void setTreePopulated(boolean treeCompleted) {
    this.treePopulated = treeCompleted;
  }

  public List<RequestInfoStatistics> getRequestInfoStatisticsData() {
    return this.requestInfoStats;
  }
  
  /**
   * Create flat map of RequestInfo objects representing each class
   * and method called during the execution scope of this tree. 
   */
  public synchronized void buildRequestInfoStatisticsData() {
    // 'recStack' is used to detect recursive calls
    HashMap<String, RequestInfo> recStack = new HashMap<String, RequestInfo>();
    
    // 'statsMap' maps fully qualified class/method to RequestInfoStatistics
    HashMap<String, RequestInfoStatistics> statsMap = new HashMap<String, RequestInfoStatistics>();
    
    // Walk the request info tree
    for (RequestInfoTreeNode root : this.rootNodes) {
      // recStack starts empty for each root and is emptied again as the recursion unwinds, so
      // roots do not affect each other.
      computeStatistics(recStack, statsMap, root);
    }

    // Make a list of the output statistics
    this.requestInfoStats = new ArrayList<RequestInfoStatistics>();
    // Comes from HashMap values, so the list order is unspecified.
    for (RequestInfoStatistics rx : statsMap.values()) {
      this.requestInfoStats.add(rx);
    }
  }
  
  private void computeStatistics(
    Map<String, RequestInfo> recStack, 
    Map<String, RequestInfoStatistics> statsMap, 
    RequestInfoTreeNode curNode
  ) {
    // If we have a gap node...move to next one.
    if (curNode.isGapNode()) {
      // The gap node's children are skipped along with it, so nothing below a gap is counted.
      return;
    }
    
    RequestInfo curInfo = curNode.getRequestInfo();
    // Methods are keyed by class and method name only, so overloads with different signatures
    // share one entry.
    String classAndMethod = curInfo.getClassName() + "." + curInfo.getMethodName();
    
    // If there is no match on classAndMethod, then the computation for the
    // current node is safe...
    if (recStack.get(classAndMethod) == null) {
      // While this method is on the stack, nested calls to it are not counted again. For A -> B ->
      // A -> C, A gets one invocation, and B and C get one each.
      recStack.put(classAndMethod, curInfo);
      
      // Add to or update the statistics map for the current node.
      RequestInfoStatistics riStats = statsMap.get(classAndMethod);
      if (riStats == null) {
        riStats = new RequestInfoStatistics(curInfo);
        statsMap.put(classAndMethod, riStats);
      }
      
      // Now add the work in.
      riStats.updateStatistics(curInfo);

      // Recurse down all of it's children.
      for (RequestInfoTreeNode curChild : curNode.getChildNodes()) {
        computeStatistics(recStack, statsMap, curChild);
      }
      
      // Done with current node
      recStack.remove(classAndMethod);
    }
    
    // If there WAS a match on classAndMethod, then simple push down and keep going
    else {
      // The recursive call itself adds nothing, but its children are still visited and counted.
      for (RequestInfoTreeNode curChild : curNode.getChildNodes()) {
        computeStatistics(recStack, statsMap, curChild);
      }
    }
  }
}
