package com.bea.diagnostics.dashboard;

/**
 * A metric type that can stand in a custom metric expression. Listeners compare change kinds
 * with ==, so STRUCTURE_CHANGE and NAME_CHANGE are the only instances.
 */
public interface CustomMetricTypeDescriptor extends MetricTypeDescriptor
{
    /**
     * Sent to definition change listeners when the expression of the type changes.
     */
    DefintionChangeEvent STRUCTURE_CHANGE = new DefintionChangeEvent(true, false);

    /**
     * Sent to definition change listeners when the type is renamed.
     */
    DefintionChangeEvent NAME_CHANGE = new DefintionChangeEvent(false, true);

    String getExpressionAsString();

    AbstractDataProvider load(String serverName, String instanceName, ConsumerInfo info);

    /**
     * The kind of a change of a metric definition.
     */
    class DefintionChangeEvent
    {
        private final boolean structureChange;
        private final boolean nameChange;

        private DefintionChangeEvent(boolean structureChange, boolean nameChange)
        {
            this.structureChange = structureChange;
            this.nameChange = nameChange;
        }

        public boolean isStructureChange()
        {
            return structureChange;
        }

        public boolean isNameChange()
        {
            return nameChange;
        }
    }
}
