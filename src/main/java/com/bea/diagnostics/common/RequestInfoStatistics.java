/*
 * Accumulates call totals for one class-and-method pair taken from request records. The
 * constructor copies the identifying fields (scope, module, class, method, signature) from a
 * RequestInfo. Each updateStatistics call adds one invocation and that record's elapsed time.
 */
package com.bea.diagnostics.common;

import java.io.Serializable;

public class RequestInfoStatistics implements Serializable {
  private static final long serialVersionUID = 1L;

  private String scope;
  private String module;
  
  private String className;
  private String methodName;
  private String methodSignature;

  private long totalElapsedTime;
  private int invocationCount;

  /**
   * Both counters start at zero here, so the record passed in is counted only when it is also
   * given to updateStatistics, as RequestInfoTree does right after construction.
   */
  RequestInfoStatistics(RequestInfo req) {
    this.scope = req.getScopeName();
    this.module = req.getModuleName();
    
    this.className = req.getClassName();
    this.methodName = req.getMethodName();
    this.methodSignature = req.getSignature();
  }

  public static long getSerialVersionUID() {
    return serialVersionUID;
  }

  public String getClassName() {
    return className;
  }

  public int getInvocationCount() {
    return invocationCount;
  }

  public String getMethodName() {
    return methodName;
  }

  public String getMethodSignature() {
    return methodSignature;
  }

  public String getModule() {
    return module;
  }

  public String getScope() {
    return scope;
  }

  public long getTotalElapsedTime() {
    return totalElapsedTime;
  }
  
  /**
   * Each call adds one to the count and adds the record's elapsed time to the total.
   */
  void updateStatistics(RequestInfo req) {
    invocationCount++;
    totalElapsedTime += req.getElapsedTime();
  }
}
