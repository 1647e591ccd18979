/*
 * Holds the fields of one traced call of a request: where it ran, its context, its class, method
 * and signature, its start and end times and its elapsed time. It is filled through its setters,
 * while the getters expose only part of the fields. compareTo orders calls by start time alone,
 * and toString joins every field into one line.
 */
package com.bea.diagnostics.common;

import java.io.Serializable;

/**
 * One traced call of a request, rebuilt from the Before and After records of the event archive.
 * Requests sort by start time.
 */
public class RequestInfo implements Serializable, Comparable<RequestInfo> {
  private static final long serialVersionUID = 1L;

  private String domainName;
  private String serverName;
  private String contextId;
  /**
   * Start and end are in timestamp units, e.g. a call from 130 to 150 has an elapsed time of
   * 20,000,000.
   */
  private long startTime;
  private long endTime;
  private String moduleName;
  private String scopeName;
  private String className;
  private String fileName;
  private String lineNumber;
  private String monitorName;
  private String methodName;
  private String signature;
  /**
   * At 1,000,000 times the timestamp unit, as the archive's payload holds it.
   */
  private long elapsedTime;
  private String transactionId;
  private String userId;
  private String contextPayload;
  private String dyes;

  public String getContextId() {
    return contextId;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public String getScopeName() {
    return scopeName;
  }

  public String getClassName() {
    return className;
  }

  public String getMethodName() {
    return methodName;
  }

  public String getSignature() {
    return signature;
  }

  public long getElapsedTime() {
    return elapsedTime;
  }

  public void setDomainName(String domainName) {
    this.domainName = domainName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public void setContextId(String contextId) {
    this.contextId = contextId;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public String getModuleName() {
    return moduleName;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  public void setScopeName(String scopeName) {
    this.scopeName = scopeName;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setLineNumber(String lineNumber) {
    this.lineNumber = lineNumber;
  }

  public void setMonitorName(String monitorName) {
    this.monitorName = monitorName;
  }

  public void setMethodName(String methodName) {
    this.methodName = methodName;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public void setElapsedTime(long elapsedTime) {
    this.elapsedTime = elapsedTime;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setContextPayload(String contextPayload) {
    this.contextPayload = contextPayload;
  }

  public void setDyes(String dyes) {
    this.dyes = dyes;
  }

  /**
   * Only startTime is compared, so two calls that start at the same time compare as 0 even when
   * their methods differ. Long.compare cannot overflow where subtracting the two times could.
   */
  public int compareTo(RequestInfo other) {
    return Long.compare(startTime, other.startTime);
  }

  /**
   * Unset string fields print as "null", and unset times and the elapsed time print as 0.
   */
  public String toString() {
    return contextId + " " + scopeName + " " + className + "." + methodName + signature
      + " [" + startTime + " - " + endTime + ", elapsed " + elapsedTime + "]"
      + " server=" + domainName + "/" + serverName + " module=" + moduleName
      + " monitor=" + monitorName + " at " + fileName + ":" + lineNumber
      + " tx=" + transactionId + " user=" + userId + " payload=" + contextPayload + " dyes=" + dyes;
  }
}
