/*
 * Holds, as a serializable bean, what picks out the traced method a graph shows: server, scope,
 * class, method name and signature. The graph's name and y scale come from GraphPrefBean.
 */
package com.bea.diagnostics.dashboard.preference;

/**
 * The saved form of a graph of a method's elapsed times.
 */
public class ElapsedTimeGraphPrefBean
    extends GraphPrefBean {
    /**
     * Java serialization checks this number, so changing it makes instances saved under the old
     * value unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String serverName;
    private String scope;
    private String className;
    private String methodName;
    private String signature;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
