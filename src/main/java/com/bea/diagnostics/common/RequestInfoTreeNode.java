/*
 * Holds one RequestInfo and an ordered list of child nodes, forming a call tree. RequestInfoTree
 * skips a node marked as a gap, together with all of its children, when it computes statistics.
 */
package com.bea.diagnostics.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestInfoTreeNode implements Serializable {
  private static final long serialVersionUID = 1L;
  private RequestInfo requestInfo;
  private boolean gapNode = false;
  private List<RequestInfoTreeNode> childNodes = new ArrayList<RequestInfoTreeNode>();

  public RequestInfoTreeNode(RequestInfo requestInfo) {
    this.requestInfo = requestInfo;
  }

  /**
   * Returns a new array each time, so adding or removing children while a caller loops over the
   * result does not disturb that loop.
   */
  public RequestInfoTreeNode[] getChildNodes() {
    return childNodes.toArray(new RequestInfoTreeNode[0]);
  }

  public RequestInfo getRequestInfo() {
    return requestInfo;
  }

  public boolean addChildNode(RequestInfoTreeNode node) {
    return childNodes.add(node);
  }

  public boolean removeChildNode(RequestInfoTreeNode node) {
    return childNodes.remove(node);
  }
  
  public boolean isGapNode() {
    return gapNode;
  }

  public void setGapNode(boolean gapNode) {
    this.gapNode = gapNode;
  }  
}
