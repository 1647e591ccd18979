/*
 * Declares how the dashboard stores its preferences: as a map from full preference names to
 * values. The map can be read, written at once or later, and trimmed by key, by list of keys or by
 * view.
 */
package com.bea.diagnostics.dashboard.plugins.data;

import com.bea.diagnostics.dashboard.preference.ViewPrefBean;

import java.util.Map;

/**
 * Reads and writes the dashboard's preferences, keyed by their full preference names.
 */
public interface PreferencesPlugin {

    public Map readPreferences() throws Exception;

    /**
     * Unlike writePreferences, this declares no checked exception, so a failed write is not
     * reported to the caller through it.
     */
    public void writePreferencesAsync(Map prefs);

    public void writePreferences(Map prefs) throws Exception;

    public void deleteView(String viewName) throws Exception;

    public void deleteKey(String prefsKey) throws Exception;

    public void deleteKeys(String[] prefsKeys) throws Exception;

    public void renameView(String oldViewName, ViewPrefBean newView) throws Exception;
}
