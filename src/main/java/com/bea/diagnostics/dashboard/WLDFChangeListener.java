package com.bea.diagnostics.dashboard;

/**
 * Told of a change: new samples (with a null change type) or a changed metric definition.
 */
public interface WLDFChangeListener
{
    /**
     * @param source the user object the listener was registered with
     * @param change the kind of change, or null
     */
    void stateChanged(Object source, Object change);
}
